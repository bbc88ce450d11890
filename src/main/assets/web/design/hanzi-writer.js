// Stroke-order writer of the mini character page. No stroke data ships, so the writer draws the
// character as plain text in its target element.
window.HanziWriter = {
    create: function (target, character) {
        var el = typeof target === 'string' ? document.getElementById(target) : target;
        if (el) el.textContent = character;
        return { animateCharacter: function () {}, loopCharacterAnimation: function () {} };
    }
};

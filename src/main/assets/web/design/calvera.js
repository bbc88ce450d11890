// Idiom page: the idiom, its pinyin and meaning, the favourite star and its characters.
(function () {
    var config = applyConfig();
    var info = window.entryInfo || {};
    document.getElementById('mainTitle').textContent = info.name || '';
    document.getElementById('pageTitle').textContent = info.name || '';
    document.getElementById('pronunciationSpan').insertBefore(document.createTextNode((info.pinyin || '') + ' '), document.getElementById('pronunciationSpan').firstChild);
    var star = document.querySelector('#favoriteBtn i');
    star.className = (config.isFavorited ? 'fas' : 'far') + ' fa-star';
    document.getElementById('favoriteBtn').addEventListener('click', function () {
        window.location.href = 'zalleren://favorite';
    });
    var sections = document.getElementById('sections');
    if (info.meaning) {
        addText(sections, 'h4', L('meaning'));
        addText(sections, 'div', info.meaning, 'content');
    }
    if (!config.hasProContext && config.calveraProUrl) {
        var upgrade = addText(sections, 'a', L('upgrade'), 'upgrade');
        upgrade.href = config.calveraProUrl;
    }
    var list = document.getElementById('listHanzi');
    Array.from(info.name || '').forEach(function (ch) {
        var a = document.createElement('a');
        a.href = entryLink('hanzi', ch);
        a.textContent = ch;
        list.appendChild(document.createElement('li')).appendChild(a);
    });
    watchTitle(document.querySelector('.calvera-header'));
})();

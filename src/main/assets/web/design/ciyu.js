// Word page: the word, its meaning and its characters.
(function () {
    applyConfig();
    var info = typeof entryInfo !== 'undefined' ? entryInfo : {};
    var header = document.querySelector('.ciyu-header');
    var name = info.name || document.title || '';
    addText(header, 'h1', name);
    if (info.pinyin) addText(header, 'div', info.pinyin, 'pinyin');
    var meaning = typeof info === 'string' ? info : info.meaning;
    if (meaning) {
        var sections = document.getElementById('sectionWrapper');
        addText(sections, 'h4', L('meaning'));
        addText(sections, 'div', meaning, 'content');
    }
    var list = document.getElementById('listHanzi');
    Array.from(name).forEach(function (ch) {
        var a = document.createElement('a');
        a.href = entryLink('hanzi', ch);
        a.textContent = ch;
        list.appendChild(document.createElement('li')).appendChild(a);
    });
    watchTitle(header);
})();

// Character page: the character, its meaning, related words and idioms.
(function () {
    var config = applyConfig();
    var info = typeof entryInfo !== 'undefined' ? entryInfo : {};
    var header = document.getElementById('hanzi-header');
    addText(header, 'h1', info.name || document.title || '');
    if (info.pinyin) addText(header, 'div', info.pinyin, 'pinyin');
    var sections = document.getElementById('meaning-sections');
    var meaning = typeof info === 'string' ? info : info.meaning;
    if (meaning) {
        addText(sections, 'h4', L('meaning'));
        addText(sections, 'div', meaning, 'content');
    }
    if (!config.isPro) {
        var stroke = addText(sections, 'a', L('stroke') + ' · ' + L('upgrade'), 'upgrade');
        stroke.href = config.language === 'zht' ? 'stroke-zht.html' : 'stroke-zhs.html';
    }
    if (window.ciyuList && window.ciyuList.length) {
        document.getElementById('section_ciyu').style.display = 'block';
        document.getElementById('about-ciyu-label').textContent = L('ciyu');
        fillLinks(document.getElementById('ciyu-container'), window.ciyuList, 'ciyu');
    }
    document.getElementById('about-calvera-label').textContent = L('calvera');
    if (window.calveraList && window.calveraList.length) {
        fillLinks(document.getElementById('calvera-container'), window.calveraList, 'calvera');
    } else {
        document.getElementById('section_calvera').style.display = 'none';
    }
    watchTitle(header);
})();

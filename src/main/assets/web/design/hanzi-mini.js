// Character page of the mini dictionary: the character, its meaning, related words and idioms.
(function () {
    if (typeof initData === 'function') initData();
    var config = window.zallerenConfig || {};
    document.body.classList.add('size-' + (config.fontSizeBase || 'medium'));
    if (config.theme) document.body.classList.add(config.theme);
    var info = typeof entryInfo !== 'undefined' ? entryInfo : {};
    var header = document.getElementById('hanzi-header');
    var title = document.createElement('h1');
    header.appendChild(title);
    HanziWriter.create(title, info.name || document.title || '');
    var meaning = typeof info === 'string' ? info : info.meaning;
    if (meaning) document.getElementById('meaning-sections').textContent = meaning;
    function links(sectionId, containerId, list, host) {
        if (!list || !list.length) { document.getElementById(sectionId).style.display = 'none'; return; }
        document.getElementById(sectionId).style.display = 'block';
        list.forEach(function (item) {
            var a = document.createElement('a');
            a.href = 'zalleren://' + host + (item.entryType === 'more' ? '/more/' : '/') + encodeURIComponent(item.name);
            a.textContent = item.entryType === 'more' ? '…' : item.name;
            a.style.marginRight = '12px';
            document.getElementById(containerId).appendChild(a);
        });
    }
    links('section_ciyu', 'ciyu-container', window.ciyuList, 'ciyu');
    links('section_calvera', 'calvera-container', window.calveraList, 'calvera');
})();

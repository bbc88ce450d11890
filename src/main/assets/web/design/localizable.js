// Texts of the entry pages by language edition, and the helpers the pages share.
var localizable = {
    zhs: { meaning: '释义', ciyu: '相关词语', calvera: '相关成语', more: '更多…', upgrade: '升级到专业版，查看完整内容', stroke: '笔顺', favorite: '收藏' },
    zht: { meaning: '釋義', ciyu: '相關詞語', calvera: '相關成語', more: '更多…', upgrade: '升級到專業版，查看完整內容', stroke: '筆順', favorite: '收藏' }
};

function L(key) {
    var lang = window.zallerenConfig && window.zallerenConfig.language === 'zht' ? 'zht' : 'zhs';
    return localizable[lang][key] || key;
}

// Reads the page options the app filled in and applies the font size and skin.
function applyConfig() {
    if (typeof initData === 'function') initData();
    var config = window.zallerenConfig || {};
    document.body.classList.add('size-' + (config.fontSizeBase || 'medium'));
    if (config.theme) document.body.classList.add(config.theme);
    return config;
}

// Called by the app when the night mode changes.
function switchTheme(dark) {
    document.body.classList.toggle('dark', !!dark);
}

function entryLink(host, name) {
    return 'zalleren://' + host + '/' + encodeURIComponent(name);
}

// A list of links to entries; an entry of type "more" links to the full list for its name.
function fillLinks(container, list, host) {
    var ul = document.createElement('ul');
    ul.className = 'links';
    list.forEach(function (item) {
        var li = document.createElement('li');
        var a = document.createElement('a');
        a.href = entryLink(item.entryType === 'more' ? host + '/more' : host, item.name);
        a.textContent = item.entryType === 'more' ? L('more') : item.name;
        li.appendChild(a);
        ul.appendChild(li);
    });
    container.appendChild(ul);
}

// Tells the app when the page's title scrolls out of view and back.
function watchTitle(header) {
    var gone = false;
    window.addEventListener('scroll', function () {
        var nowGone = header.getBoundingClientRect().bottom < 0;
        if (nowGone !== gone) {
            gone = nowGone;
            window.location.href = 'zalleren://' + (gone ? 'title-gone' : 'title-shown');
        }
    });
}

function addText(container, tag, text, className) {
    var el = document.createElement(tag);
    el.textContent = text;
    if (className) el.className = className;
    container.appendChild(el);
    return el;
}

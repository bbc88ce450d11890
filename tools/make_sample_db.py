#!/usr/bin/env python3
"""Makes the sample dictionary database src/main/assets/zalleren-dictionary.sqlite and the
index lists web/data/{bushou,bihua,pinyin}/*.js, from the rows below.

Meanings are plain text (no keys are stored, so the app shows them as they are); a character's or
word's meaning is stored as the JSON object its entry page reads as entryInfo.
Run from the repository root: python3 tools/make_sample_db.py
"""
import json
import os
import sqlite3

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")
DB = os.path.join(ASSETS, "zalleren-dictionary.sqlite")

ZHUYIN = {
    "yi": "ㄧ", "xin": "ㄒㄧㄣ", "san": "ㄙㄢ", "er": "ㄦ", "xiang": "ㄒㄧㄤ", "shi": "ㄕ",
    "cheng": "ㄔㄥ", "ren": "ㄖㄣ", "shan": "ㄕㄢ", "hai": "ㄏㄞ", "qing": "ㄑㄧㄥ", "shui": "ㄕㄨㄟ",
    "xiu": "ㄒㄧㄡ", "luo": "ㄌㄨㄛ", "chu": "ㄔㄨ", "ri": "ㄖ", "yue": "ㄩㄝ", "tian": "ㄊㄧㄢ",
    "chang": "ㄔㄤ", "di": "ㄉㄧ", "jiu": "ㄐㄧㄡ", "da": "ㄉㄚ", "gong": "ㄍㄨㄥ", "wu": "ㄨ",
    "si": "ㄙ", "huo": "ㄏㄨㄛ", "shang": "ㄕㄤ", "jia": "ㄐㄧㄚ", "you": "ㄧㄡ", "qian": "ㄑㄧㄢ",
    "li": "ㄌㄧ", "kuo": "ㄎㄨㄛ", "kong": "ㄎㄨㄥ", "xia": "ㄒㄧㄚ", "ming": "ㄇㄧㄥ", "yu": "ㄩ",
    "er2": "ㄦ", "zu": "ㄗㄨ", "bu": "ㄅㄨ",
}
ZHUYIN_TONE = {"1": "", "2": "ˊ", "3": "ˇ", "4": "ˋ", "5": "˙"}
MARKS = {"a": "āáǎà", "e": "ēéěè", "i": "īíǐì", "o": "ōóǒò", "u": "ūúǔù", "ü": "ǖǘǚǜ"}


def marked(syllable):
    """yi1 -> yī, xiang3 -> xiǎng."""
    base, tone = syllable[:-1], int(syllable[-1])
    if tone == 5:
        return base
    if "a" in base or "e" in base:
        v = "a" if "a" in base else "e"
    elif "ou" in base:
        v = "o"
    else:
        v = [c for c in base if c in MARKS][-1]
    i = base.rindex(v)
    return base[:i] + MARKS[v][tone - 1] + base[i + 1:]


def phonetics(pron):
    syllables = pron.split()
    pinyin = " ".join(marked(s) for s in syllables)
    zhuyin = " ".join(ZHUYIN[s[:-1]] + ZHUYIN_TONE[s[-1]] for s in syllables)
    plain = [s[:-1] for s in syllables]
    # toneless pinyin, spaced, joined and as initials
    pinyin_content = " ".join(plain) + " " + "".join(plain) + " " + "".join(p[0] for p in plain)
    return pinyin, zhuyin, pinyin_content


# name, pron, radical, strokes, strokes beside the radical, meaning
HANZI = [
    ("一", "yi1", "一", 1, 0, "数目，最小的正整数；相同；全，满。"),
    ("人", "ren2", "人", 2, 0, "能制造和使用工具进行劳动的高等动物。"),
    ("大", "da4", "大", 3, 0, "在体积、面积、数量、力量、强度等方面超过一般。"),
    ("山", "shan1", "山", 3, 0, "地面上由土石构成的高耸的部分。"),
    ("心", "xin1", "心", 4, 0, "人和高等动物推动血液循环的器官；思想，感情；中央。"),
    ("水", "shui3", "水", 4, 0, "无色无味的液体；河流，湖泊，海洋的统称。"),
    ("火", "huo3", "火", 4, 0, "物体燃烧时发出的光和焰；比喻紧急。"),
    ("日", "ri4", "日", 4, 0, "太阳；白天；一昼夜。"),
    ("月", "yue4", "月", 4, 0, "月球；计时单位，一年分为十二个月。"),
    ("天", "tian1", "大", 4, 1, "地面以上的高空；一昼夜；自然。"),
    ("明", "ming2", "日", 8, 4, "亮；清楚；公开；次于今年、今天的。"),
    ("海", "hai3", "水", 10, 7, "大洋靠近陆地的部分；比喻数量多。"),
    ("意", "yi4", "心", 13, 9, "心思；意思；心愿，愿望。"),
]
RADICAL_FILE = {"一": "1", "人": "9", "大": "37", "山": "46", "心": "61", "水": "85", "火": "86", "日": "72", "月": "74"}

# name, pron, meaning, i02 (1 = may be the word of the day)
CIYU = [
    ("一心", "yi1 xin1", "专心，全心全意；齐心。", 1),
    ("心意", "xin1 yi4", "对人的情意；意思。", 1),
    ("人心", "ren2 xin1", "众人的感情、愿望等。", 1),
    ("大人", "da4 ren2", "成年人；旧时对长辈的敬称。", 0),
    ("山水", "shan1 shui3", "山和水，泛指自然风景。", 1),
    ("水火", "shui3 huo3", "水和火；比喻互不相容的事物。", 0),
    ("火山", "huo3 shan1", "地壳深处的岩浆喷出地面形成的山体。", 1),
    ("天下", "tian1 xia4", "指全中国或全世界。", 0),
    ("日月", "ri4 yue4", "太阳和月亮；指时光，光阴。", 1),
    ("明天", "ming2 tian1", "今天的下一天；不远的将来。", 1),
    ("大海", "da4 hai3", "广大的海。", 0),
    ("天意", "tian1 yi4", "上天的意旨。", 0),
]

# name, pron, meaning, meaning2 (None: not an idiom of the day), source, i01
CALVERA = [
    ("一心一意", "yi1 xin1 yi1 yi4", "形容心思专一，没有别的念头。", "只有一个心眼儿，没有别的考虑。", "《三国志·魏书·杜恕传》", 1),
    ("三心二意", "san1 xin1 er4 yi4", "形容犹豫不决或意志不坚定。", "又想这样又想那样。", "元·关汉卿《救风尘》", 2),
    ("心想事成", "xin1 xiang3 shi4 cheng2", "心里想的事情都能办成。", None, "", 3),
    ("人山人海", "ren2 shan1 ren2 hai3", "形容聚集的人非常多。", "人群如山似海。", "宋·释道原《景德传灯录》", 1),
    ("山清水秀", "shan1 qing1 shui3 xiu4", "形容风景优美。", "山光明净，水色秀丽。", "宋·黄庭坚《蓦山溪》", 2),
    ("水落石出", "shui3 luo4 shi2 chu1", "比喻事情的真相完全显露出来。", "水位下降，石头显露出来。", "宋·苏轼《后赤壁赋》", 1),
    ("日新月异", "ri4 xin1 yue4 yi4", "形容发展、进步很快。", "每天都在更新，每月都有变化。", "《礼记·大学》", 2),
    ("天长地久", "tian1 chang2 di4 jiu3", "形容永久不变。", "跟天和地存在的时间一样长。", "《老子》", 1),
    ("大公无私", "da4 gong1 wu2 si1", "一心为公，没有私心。", "完全为公，毫无私心。", "清·龚自珍《论私》", 2),
    ("火上加油", "huo3 shang4 jia1 you2", "比喻使人更加愤怒或使事态更加严重。", None, "元·关汉卿《蝴蝶梦》", 3),
    ("一日千里", "yi1 ri4 qian1 li3", "形容进展极快。", "原形容马跑得很快。", "《庄子·秋水》", 1),
    ("海阔天空", "hai3 kuo4 tian1 kong1", "形容大自然的广阔；比喻想象或说话无拘无束。", "像大海一样辽阔，像天空一样空旷。", "唐·刘氏瑞《暗离别》", 2),
    ("心有余而力不足", "xin1 you3 yu2 er2 li4 bu4 zu2", "心里很想做，但力量不够。", "心里想做，力量却不够。", "《论语·里仁》", 3),
]

MINIHANZI = ["一", "人", "山", "心", "水", "天"]


def create(db):
    db.executescript("""
    CREATE TABLE calvera (id TEXT PRIMARY KEY, name TEXT, pinyin TEXT, zhuyin TEXT, pron TEXT,
        profile TEXT, meaning TEXT, meaning2 TEXT, hanzi_content TEXT, pinyin_content TEXT,
        tags TEXT, i01 INTEGER);
    CREATE TABLE ciyu (id TEXT PRIMARY KEY, name TEXT, pinyin TEXT, zhuyin TEXT, pron TEXT,
        profile TEXT, meaning TEXT, meaning2 TEXT, pinyin_content TEXT, i02 INTEGER);
    CREATE TABLE hanzi (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT, zhuyin TEXT, pron TEXT,
        profile TEXT, meaning TEXT, meaning2 TEXT, pinyin_content TEXT, i01 INTEGER);
    CREATE TABLE minihanzi (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT, zhuyin TEXT, pron TEXT,
        profile TEXT, meaning TEXT, meaning2 TEXT, pinyin_content TEXT, i01 INTEGER);
    CREATE TABLE zipron (unicode INTEGER, pron TEXT);
    PRAGMA user_version = 1;
    """)


def hanzi_row(n, name, pron, radical, strokes, extra, meaning):
    pinyin, zhuyin, pinyin_content = phonetics(pron)
    profile = json.dumps({"bushou": radical, "bihuacount": strokes, "bihuacount2": extra}, ensure_ascii=False)
    return (ord(name), name, pinyin, zhuyin, pron, profile, entry_info(name, pinyin, meaning), meaning, pinyin_content, n)


def entry_info(name, pinyin, meaning):
    return json.dumps({"name": name, "pinyin": pinyin, "meaning": meaning}, ensure_ascii=False)


def main():
    os.makedirs(ASSETS, exist_ok=True)
    if os.path.exists(DB):
        os.remove(DB)
    db = sqlite3.connect(DB)
    create(db)
    for n, (name, pron, radical, strokes, extra, meaning) in enumerate(HANZI, 1):
        row = hanzi_row(n, name, pron, radical, strokes, extra, meaning)
        db.execute("INSERT INTO hanzi VALUES (?,?,?,?,?,?,?,?,?,?)", row)
        db.execute("INSERT INTO zipron VALUES (?,?)", (ord(name), pron))
        if name in MINIHANZI:
            db.execute("INSERT INTO minihanzi VALUES (?,?,?,?,?,?,?,?,?,?)", row)
    for n, (name, pron, meaning, i02) in enumerate(CIYU, 1):
        pinyin, zhuyin, pinyin_content = phonetics(pron)
        db.execute("INSERT INTO ciyu VALUES (?,?,?,?,?,?,?,?,?,?)",
                   ("c%03d" % n, name, pinyin, zhuyin, pron, None, entry_info(name, pinyin, meaning), meaning, pinyin_content, i02))
    for n, (name, pron, meaning, meaning2, source, i01) in enumerate(CALVERA, 1):
        pinyin, zhuyin, pinyin_content = phonetics(pron)
        profile = json.dumps({"source": source, "usage": "", "type": i01}, ensure_ascii=False)
        tag = pinyin_content.split()[-1][0].upper()
        db.execute("INSERT INTO calvera VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                   ("cy%03d" % n, name, pinyin, zhuyin, pron, profile, meaning, meaning2, name, pinyin_content, tag, i01))
    db.commit()
    db.execute("VACUUM")
    db.close()
    write_index_lists()


def write_list(path, entries):
    full = os.path.join(ASSETS, "web", "data", path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "w", encoding="utf-8") as f:
        f.write("var data = " + json.dumps({"entryList": entries}, ensure_ascii=False) + ";\n")


def write_index_lists():
    entries = []
    for name, pron, radical, strokes, extra, _ in HANZI:
        pinyin, zhuyin, _ = phonetics(pron)
        entries.append({"id": str(ord(name)), "name": name, "pinyin": pinyin, "zhuyin": zhuyin,
                        "entryType": "hanzi", "bushou": radical, "bihuaCount": strokes, "bihuaCount2": extra})
    for radical in ("心", "水"):
        write_list("bushou/%s.js" % RADICAL_FILE[radical], [e for e in entries if e["bushou"] == radical])
    for strokes in (3, 4):
        write_list("bihua/%d.js" % strokes, [e for e in entries if e["bihuaCount"] == strokes])
    for syllable in ("xin", "shui"):
        write_list("pinyin/%s.js" % syllable, [e for e in entries if phonetics_plain(e["name"]) == syllable])


def phonetics_plain(name):
    return next(p for n, p, *_ in HANZI if n == name)[:-1]


if __name__ == "__main__":
    main()

var data = {"entryList": [{"id": "27700", "name": "水", "pinyin": "shuǐ", "zhuyin": "ㄕㄨㄟˇ", "entryType": "hanzi", "bushou": "水", "bihuaCount": 4, "bihuaCount2": 0}]};

/*
 * Answers dictionary lookups by reading bundled JavaScript data assets and querying the hanzi,
 * minihanzi and ciyu databases reached through a RepositoryHolder. Radical, stroke-count and
 * pinyin index lookups open an asset file and cut the JSON object out of its script text with
 * parseEntryList. The parsed list is kept in an in-memory cache keyed by type and index. Search,
 * single-entry lookup and the random daily entry branch on the id from AppInfoProvider: for
 * "MoeMiniLansano" they use only the minihanzi table, otherwise they combine ciyu and hanzi
 * queries. Failed SQL queries and asset reads are printed and fall back to an empty list or null.
 */
package app.calvera

import android.content.Context
import app.calvera.data.CiyuRepository
import app.calvera.data.HanziRepository
import app.calvera.data.MinihanziRepository
import app.calvera.data.RepositoryHolder
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.model.EntryMode
import app.calvera.model.EntryType
import app.calvera.model.ListMode
import app.calvera.model.SearchRequestTerm
import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The only state is the lazily created stores and the index cache, so a new instance starts with
 * an empty cache. context opens assets, storeFactory supplies repositories and history stores, and
 * appContext supplies the id that selects the minihanzi path.
 */
class DictionaryRepository2(
    private val context: Context,
    private val storeFactory: RepositoryHolder,
    private val appContext: AppInfoProvider
) {
    /**
     * Each store reads storeFactory's value only on first access and casts it to the concrete
     * repository type; a value of another type makes that first access throw ClassCastException.
     */
    private val minihanziStore: Lazy<MinihanziRepository> =
        lazy { storeFactory.minihanziRepository.value as MinihanziRepository }

    private val hanziStore: Lazy<HanziRepository> =
        lazy { storeFactory.hanziRepository.value as HanziRepository }

    private val ciyuStore: Lazy<CiyuRepository> =
        lazy { storeFactory.ciyuRepository.value as CiyuRepository }

    /**
     * History and favorites are separate SearchHistory stores obtained by key; search pages
     * through them directly for the HISTORY and FAVORITE types.
     */
    private val historyStore: Lazy<SearchHistory> =
        lazy { storeFactory.historyFor("lansano_history") }

    private val favoriteStore: Lazy<SearchHistory> =
        lazy { storeFactory.historyFor("lansano_favorite") }

    private var pendingEntry: EntryEntity? = null
    private var cachedEntry: EntryEntity? = null

    ///////////////////////////////////////////////////////////////////////
    // 数据缓存
    ///////////////////////////////////////////////////////////////////////

    // 缓存字典：Key 为 "类型-索引"，Value 为该文件解析后的结果
    private val cache = mutableMapOf<String, CacheEntry>()

    // 缓存有效期：默认 100 小时
    private val cacheDurationMillis = 100L * 60L * 60L * 1000L

    ///////////////////////////////////////////////////////////////////////
    // 特殊语句
    ///////////////////////////////////////////////////////////////////////
    private fun loadAssetFileZht(resPath: String): String? {
        // Returns the stroke JSON text for one character asset, or null when the asset cannot be
        // opened; the whole file is read as UTF-8 before trimming.
        try {
            val content = context.assets.open(resPath)
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
            // When both braces exist in order, the text from the first { through the last } is
            // kept, which drops an assignment prefix and a trailing semicolon; "window.stroke =
            // {…};" gives "{…}".
            val start = content.indexOf("{", startIndex = 0)
            val end = content.lastIndexOf("}")
            return if (start != -1 && end != -1 && start <= end) {
                content.substring(start, end + 1)
            } else {
                // Without a brace pair, the assignment prefix is removed and one trailing
                // semicolon is cut off, and whatever remains is returned even if it is not JSON.
                var stripped = content.replace("window.stroke = ", "").trim()
                if (stripped.endsWith(";")) {
                    stripped = stripped.substring(0, stripped.length - 1)
                }
                stripped
            }
        } catch (e: IOException) {
            println("Error reading stroke file: ${e.message}")
            return null
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // 文件查询
    ///////////////////////////////////////////////////////////////////////
    fun loadEntries(type: String, index: String): List<EntryEntity> {
        // The key joins type and index with a dash, so type "bushou" and index "12-3" give
        // "bushou-12-3", and each file and stroke filter is cached separately.
        val cacheKey = "$type-$index"
        // 1. 检查缓存
        val cached = cache[cacheKey]
        val now = System.currentTimeMillis()
        if (cached != null) {
            // A hit is served only before its expiry time; cacheDurationMillis is 100 × 3,600,000
            // = 360,000,000 ms. An expired entry is dropped and the asset is read again below.
            if (cached.expiresAt > now) {
                return cached.value
            } else {
                // 已过期，移除旧数据
                cache.remove(cacheKey)
            }
        }
        // Stays empty for an unknown type. That empty list, like the empty result of a missing
        // file, is still cached below for the full period.
        var result: List<EntryEntity> = emptyList()
        when (type) {
            "bushou" -> {
                // The index is either a plain file index or "file-strokes". For "12-3" the file is
                // bushou/12.js and only entries whose bihuaCount2 is 3 are kept; "12-x" gives a
                // null lineIndex and keeps every entry.
                var targetIndex: String? = index
                var lineIndex: Int? = null
                // 是否有定位信息
                if (index.contains("-")) {
                    val idx = index.split("-")
                    // 取得文件索引
                    targetIndex = idx[0]
                    // 取得笔画数
                    lineIndex = idx[1].toIntOrNull()
                    // An index with more than one dash, such as "12-3-4", selects no file and
                    // yields an empty list.
                    if (idx.size != 2) {
                        targetIndex = null
                    }
                }
                if (targetIndex == null) {
                    result = emptyList()
                } else {
                    result = try {
                        // The asset path is built straight from the index text; a missing file is
                        // caught and gives an empty list.
                        val file = context.assets.open("web/data/bushou/${targetIndex}.js")
                        val content = file.bufferedReader(Charsets.UTF_8).use { it.readText() }
                        parseEntryList(content, lineIndex)
                    } catch (e: IOException) {
                        println("Could not find file: web/data/bushou/${targetIndex}.js")
                        emptyList()
                    }
                }
            }
            "bihua" -> {
                result = try {
                    // Stroke-count and pinyin lookups use the whole index as the file name and
                    // never filter by stroke line.
                    val file = context.assets.open("web/data/bihua/${index}.js")
                    val content = file.bufferedReader(Charsets.UTF_8).use { it.readText() }
                    parseEntryList(content, null)
                } catch (e: IOException) {
                    println("Could not find file: web/data/bihua/${index}.js")
                    emptyList()
                }
            }
            "pinyin" -> {
                result = try {
                    val file = context.assets.open("web/data/pinyin/${index}.js")
                    val content = file.bufferedReader(Charsets.UTF_8).use { it.readText() }
                    parseEntryList(content, null)
                } catch (e: IOException) {
                    println("Could not find file: web/data/pinyin/${index}.js")
                    emptyList()
                }
            }
            else -> {
            }
        }

        // 2. 将结果存入缓存
        cache[cacheKey] = CacheEntry(
            expiresAt = System.currentTimeMillis() + cacheDurationMillis,
            value = result
        )

        return result
    }

    /**
     * Reads the calvera table from the hanzi database and returns at most 12 rows in i01 order.
     */
    fun findCalvera(hanzi: String): List<EntryEntity> {
        // Queries through the hanzi repository's database, binding the result of
        // HanziRepository.toLikePattern as the only parameter.
        val repository = hanziStore.value
        val database = repository.databaseManager.database()
        val statement = """
                SELECT id, name, i01 
                FROM calvera 
                WHERE 1 = 1 AND name LIKE ?
                ORDER BY i01 
                LIMIT 12 OFFSET 0
            """
        val args = arrayOf(
            HanziRepository.toLikePattern(hanzi)
        )
        // Any query failure is printed and returns an empty list, so a caller cannot tell a
        // failure from no match.
        return try {
            val cursor = database.query(statement, args)
            val list = mutableListOf<EntryEntity>()
            cursor.use {
                while (it.moveToNext()) {
                    // Only id, name and type are filled, and a null id or name becomes an empty
                    // string. i01 goes into profile as a JSON object, so an i01 of 5 gives
                    // {"type": 5}.
                    val entry = EntryEntity().apply {
                        entryId = it.getString(0) ?: ""
                        name = it.getString(1) ?: ""
                        entryType = "calvera"
                        profile = "{\"type\": ${it.getInt(2)}}"
                    }
                    list.add(entry)
                }
            }
            list
        } catch (e: Exception) {
            println("Error retrieving calvera list for hanzi: $hanzi, ${e.message }")
            emptyList()
        }
    }

    /**
     * Follows the same steps as findCalvera but against the ciyu table: rows are ordered by name,
     * only id, name and the type "ciyu" are set, and profile is left unset.
     */
    fun findCiyu(hanzi: String): List<EntryEntity> {
        val repository = ciyuStore.value
        val database = repository.databaseManager.database()
        val statement = """
                SELECT id, name 
                FROM ciyu 
                WHERE 1 = 1 AND name LIKE ?
                ORDER BY name 
                LIMIT 12 OFFSET 0
            """
        val args = arrayOf(
            HanziRepository.toLikePattern(hanzi)
        )
        return try {
            val cursor = database.query(statement, args)
            val list = mutableListOf<EntryEntity>()
            cursor.use {
                while (it.moveToNext()) {
                    val entry = EntryEntity().apply {
                        entryId = it.getString(0) ?: ""
                        name = it.getString(1) ?: ""
                        entryType = "ciyu"
                    }
                    list.add(entry)
                }
            }
            list
        } catch (e: Exception) {
            println("Error retrieving ciyu list for hanzi: $hanzi, ${e.message }")
            emptyList()
        }
    }

    /**
     * Routes by entryType: "ciyu" goes to the ciyu store. Any other type goes to the minihanzi
     * store when the app id is "MoeMiniLansano", and to the hanzi store otherwise. The store's
     * null result passes through when nothing is found.
     */
    fun findEntry(name: String, entryType: String): EntryEntity? {
        return if (entryType == "ciyu") {
            ciyuStore.value.findByName(name)
        } else {
            val flavor = appContext.getAppInfo().id
            if (flavor == "MoeMiniLansano") {
                val entry = minihanziStore.value.findByName(name)
                // For a found minihanzi entry, attributes is created if absent and strokeData is
                // set from strokes/zht/<name>.js, which is null when that asset cannot be read;
                // existing keys in the map are kept.
                if (entry != null) {
                    if (entry.attributes == null) {
                        entry.attributes = LinkedHashMap<String, Any?>()
                    }
                    val attr = entry.attributes as MutableMap<String, Any?>
                    val zhtAsset = loadAssetFileZht("web/data/strokes/zht/${name}.js")
                    attr["strokeData"] = zhtAsset
                }
                entry
            } else {
                hanziStore.value.findByName(name)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // 搜索数据
    ///////////////////////////////////////////////////////////////////////
    fun search(page: Int, pageSize: Int, term: SearchRequestTerm): List<EntryEntity> {
        // Pages are 1-based: the offset is (page - 1) × pageSize, so page 3 with pageSize 20 skips
        // 40 rows.
        val flavor = appContext.getAppInfo().id
        if (flavor == "MoeMiniLansano") {
            // HISTORY and FAVORITE return stored pages without touching any database, both here
            // and in the general path below.
            if (term.type == EntryType.HISTORY) {
                return historyStore.value.findPage(page, pageSize)
            }
            if (term.type == EntryType.FAVORITE) {
                return favoriteStore.value.findPage(page, pageSize)
            }
            val repository = minihanziStore.value
            val database = repository.databaseManager.database()
            val args = mutableListOf<String>()
            val offset = (page - 1) * pageSize
            val keyword = term.keyword
            val ordinal = term.type.ordinal
            val statement: String
            // Type ordinal 0 matches single characters and ordinal 1 matches pinyin, so this
            // branch depends on the declaration order of EntryType.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    args.add(MinihanziRepository.toLikePattern(keyword))
                    statement = "SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2 FROM minihanzi WHERE 1 = 1  AND 1 = 2 "
                } else {
                    // The same pattern is bound twice: once against pinyin_content, and once
                    // against zipron.pron, whose matching unicode values are then looked up as
                    // minihanzi ids.
                    val likePattern = MinihanziRepository.toLikePattern(keyword)
                    args.add(likePattern)
                    args.add(likePattern)
                    statement = "SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2 FROM minihanzi WHERE 1 = 1  AND ((pinyin_content LIKE ?) OR id IN (SELECT unicode FROM zipron WHERE pron LIKE ?))"
                }
            } else {
                // 按单字逐个匹配
                val chars = keyword.toCharArray().map { it.toString() }
                statement = "SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2 FROM minihanzi WHERE 1 = 1  AND name IN (" +
                    chars.joinToString(",") { "?" } + ")"
                args.addAll(chars)
            }
            // pageSize and offset are Ints concatenated into the SQL, and the rows are ordered by
            // i01.
            val sql = statement + " ORDER BY i01 LIMIT " + pageSize + " OFFSET " + offset
            return try {
                val cursor = database.query(sql, args.toTypedArray())
                val list = mutableListOf<EntryEntity>()
                cursor.use {
                    while (it.moveToNext()) {
                        list.add(MinihanziRepository.readEntry(it))
                    }
                }
                list
            } catch (e: Exception) {
                println("Error retrieving minihanzi list: ${e.message }")
                emptyList()
            }
        }

        // The term is copied so that setting notEqual below does not change the caller's object.
        var requestTerm = SearchRequestTerm(
            term.origin,
            term.display,
            term.keyword,
            term.type,
            term.message, term.notEqual
        )
        if (term.type == EntryType.HISTORY) {
            return historyStore.value.findPage(page, pageSize)
        }
        if (term.type == EntryType.FAVORITE) {
            return favoriteStore.value.findPage(page, pageSize)
        }
        // 去掉通配符
        val name = term.keyword.replace("?", "").replace("％", "").replace("%", "")
        var simpleChineseEntry: EntryEntity? = null
        // When two or more characters remain, an exact ciyu row is looked up and placed first. Its
        // name goes into notEqual so the LIKE query excludes it and it does not appear twice.
        if (name.length > 1) {
            // 词语模式, 只支持完整检索
            val repository = ciyuStore.value
            val database = repository.databaseManager.database()
            simpleChineseEntry = try {
                // The literal '' meaning column keeps eight columns in the same order as the hanzi
                // selects below.
                val cursor = database.query(
                    """
            SELECT id,name,pinyin,zhuyin,pron,profile,'' meaning,meaning2
            FROM ciyu 
            WHERE name = ?
            LIMIT 1
        """,
                    arrayOf(name)
                )
                cursor.use {
                    if (cursor.moveToFirst()) {
                        repository.readEntry(cursor, ListMode.LIST)
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                println("Error retrieving simple ciyu: ${e.message }")
                null
            }
            requestTerm.notEqual = name
        }

        val resultList: MutableList<EntryEntity> = mutableListOf()

        // 词语查询
        val ciyuRepository = ciyuStore.value
        val ciyuDatabase = ciyuRepository.databaseManager.database()
        val ciyuArgs = mutableListOf<String>()
        // Ciyu and hanzi are each paged with the same offset, so one call can return up to
        // pageSize rows from each plus the exact match: at most 41 entries for pageSize 20.
        val offset = (page - 1) * pageSize
        val ciyuKeyword = requestTerm.keyword
        val ciyuOrdinal = requestTerm.type.ordinal
        var ciyuStatement: String
        // Ordinal 1 matches ciyu by pinyin_content; ordinal 0 and every other ordinal match by
        // name LIKE the pattern.
        if (ciyuOrdinal != 0) {
            if (ciyuOrdinal != 1) {
                ciyuArgs.add(CiyuRepository.toLikePattern(ciyuKeyword))
                ciyuStatement = "SELECT id,name,pinyin,zhuyin,pron,profile FROM ciyu WHERE 1 = 1 AND name LIKE ?"
            } else {
                ciyuArgs.add(CiyuRepository.toLikePattern(ciyuKeyword))
                ciyuStatement = "SELECT id,name,pinyin,zhuyin,pron,profile FROM ciyu WHERE 1 = 1 AND (pinyin_content LIKE ?)"
            }
        } else {
            val likePattern = CiyuRepository.toLikePattern(ciyuKeyword)
            val wildcardCount = likePattern.count { it == '%' }
            if (wildcardCount == 1) {
                ciyuArgs.add(likePattern)
            } else {
                ciyuArgs.add(likePattern)
            }
            ciyuStatement = "SELECT id,name,pinyin,zhuyin,pron,profile FROM ciyu WHERE 1 = 1 AND (name LIKE ?)"
        }
        val notEqual = requestTerm.notEqual
        // notEqual adds one bound parameter after the pattern, which keeps placeholders and
        // arguments in the same order.
        if (!notEqual.isNullOrEmpty()) {
            ciyuStatement = ciyuStatement + " and (name != ?)"
            ciyuArgs.add(notEqual)
        }
        val ciyuSql = ciyuStatement + " ORDER BY name LIMIT " + pageSize + " OFFSET " + offset
        val ciyuEntryList: List<EntryEntity> = try {
            val cursor = ciyuDatabase.query(ciyuSql, ciyuArgs.toTypedArray())
            val list = mutableListOf<EntryEntity>()
            cursor.use {
                while (it.moveToNext()) {
                    // Ciyu list rows fill the basic fields and profile. A null profile stays null,
                    // while null text columns become empty strings.
                    val entry = EntryEntity().apply {
                        entryId = it.getString(0) ?: ""
                        this.name = it.getString(1) ?: ""
                        pinyin = it.getString(2) ?: ""
                        zhuyin = it.getString(3) ?: ""
                        pron = it.getString(4) ?: ""
                        profile = it.getString(5)
                        entryType = "ciyu"
                    }
                    list.add(entry)
                }
            }
            list
        } catch (e: Exception) {
            println("Error retrieving ciyu list: ${e.message }")
            emptyList()
        }

        // 汉字查询
        val hanziRepository = hanziStore.value
        val hanziDatabase = hanziRepository.databaseManager.database()
        val hanziArgs = mutableListOf<String>()
        val hanziKeyword = term.keyword
        val hanziOrdinal = term.type.ordinal
        val hanziStatement: String
        // Ordinal 1 matches pinyin or zipron pron. Other non-zero ordinals keep only chars in
        // U+4E00–U+9FFF, so "a好b" queries name IN (?) with "好".
        if (hanziOrdinal != 0) {
            if (hanziOrdinal != 1) {
                // 只保留汉字
                val chars = hanziKeyword.toCharArray()
                    .filter { Regex("[\\u4e00-\\u9fff]").matches(it.toString()) }
                    .map { it.toString() }
                if (chars.isNotEmpty()) {
                    hanziStatement = "SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2 FROM hanzi WHERE 1 = 1  AND name IN (" +
                        chars.joinToString(",") { "?" } + ")"
                    hanziArgs.addAll(chars)
                } else {
                    hanziStatement = "SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2 FROM hanzi WHERE 1 = 1 "
                }
            } else {
                val likePattern = HanziRepository.toLikePattern(hanziKeyword)
                hanziArgs.add(likePattern)
                hanziArgs.add(likePattern)
                hanziStatement = "SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2 FROM hanzi WHERE 1 = 1  AND ((pinyin_content LIKE ?) OR id IN (SELECT unicode FROM zipron WHERE pron LIKE ?))"
            }
        } else {
            // 按单字逐个匹配
            val chars = hanziKeyword.toCharArray().map { it.toString() }
            hanziStatement = "SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2 FROM hanzi WHERE 1 = 1  AND name IN (" +
                chars.joinToString(",") { "?" } + ")"
            hanziArgs.addAll(chars)
        }
        val hanziSql = hanziStatement + " ORDER BY i01 LIMIT " + pageSize + " OFFSET " + offset
        val hanziEntryList: List<EntryEntity> = try {
            val cursor = hanziDatabase.query(hanziSql, hanziArgs.toTypedArray())
            val list = mutableListOf<EntryEntity>()
            cursor.use {
                while (it.moveToNext()) {
                    list.add(hanziRepository.readEntry(it, EntryMode.LIST))
                }
            }
            list
        } catch (e: Exception) {
            println("Error retrieving entry list: ${e.message }")
            emptyList()
        }

        // Final order is the exact ciyu match first, then whichever of the hanzi and ciyu lists is
        // shorter; on a tie hanzi comes first. With 3 hanzi and 20 ciyu rows, the 3 hanzi precede
        // the ciyu.
        if (simpleChineseEntry != null) {
            resultList.add(simpleChineseEntry)
        }
        // 词语和汉字,数量少的优先返回
        if (hanziEntryList.size <= ciyuEntryList.size) {
            resultList.addAll(hanziEntryList)
            resultList.addAll(ciyuEntryList)
        } else {
            resultList.addAll(ciyuEntryList)
            resultList.addAll(hanziEntryList)
        }
        return resultList
    }

    ///////////////////////////////////////////////////////////////////////
    // 每日一字
    ///////////////////////////////////////////////////////////////////////
    fun randomEntry(): EntryEntity? {
        // Picks one random row whose meaning2 is not null and meaning is not empty. It reads from
        // minihanzi for the "MoeMiniLansano" id and from hanzi otherwise, and returns null when no
        // row qualifies or the query fails.
        val flavor = appContext.getAppInfo().id
        if (flavor == "MoeMiniLansano") {
            val repository = minihanziStore.value
            val database = repository.databaseManager.database()
            val statement = """
            SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2
            FROM minihanzi 
            WHERE (meaning2 IS NOT NULL AND meaning != '')
            ORDER BY RANDOM()
            LIMIT 1
        """
            return try {
                val cursor = database.query(statement)
                cursor.use {
                    if (cursor.moveToFirst()) {
                        val entry = MinihanziRepository.readEntry(cursor)
                        entry
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                println("Error retrieving random minihanzi: ${e.message }")
                null
            }
        } else {
            val repository = hanziStore.value
            val database = repository.databaseManager.database()
            val statement = """
            SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2
            FROM hanzi 
            WHERE (meaning2 is not null and meaning != '')
            ORDER BY RANDOM()
            LIMIT 1
        """

            return try {
                val cursor = database.query(statement)
                cursor.use {
                    if (cursor.moveToFirst()) {
                        // The hanzi row is read with EntryMode.DAILY, while the minihanzi branch
                        // uses the static reader, which takes no mode.
                        val entry = repository.readEntry(cursor, EntryMode.DAILY)
                        entry
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                println("Error retrieving random entry: ${e.message }")
                null
            }
        }
    }

    /**
     * parseEntryList uses no instance state, so it can be called without a repository.
     */
    companion object {
        /**
         * 解析给定的 JavaScript 字符串，提取其中的信息
         * 格式: ... = { "entryList": [ { ... } ] }
         */
        fun parseEntryList(content: String?, lineIndex: Int?): List<EntryEntity> {
            try {
                // A null content throws at !! and is caught, giving an empty list. The JSON runs
                // from just after the first "= " to the last }, so "var d = {...};" yields
                // "{...}".
                val start = content!!.indexOf("= ", startIndex = 0)
                val lastIdx = content.lastIndexOf("}")

                if (start != -1 && lastIdx != -1) {
                    // 容错提取：截取 "= " 之后到最后一个 }
                    val jsonStr: String = content.substring(start + 2, lastIdx + 1)
                    // 配置忽略未知字段
                    val json = Json { ignoreUnknownKeys = true }
                    // 将字符串解析为方便阅读的 JsonElement
                    val rootElement: JsonElement = json.parseToJsonElement(jsonStr)
                    // 取得入口列表
                    val entryListElements = rootElement.jsonObject["entryList"]?.jsonArray ?: return emptyList()
                    // 解析
                    val entryList = mutableListOf<EntryEntity>()
                    // 手动转换
                    for (element in entryListElements) {
                        // An element that is not an object, or a read field that is not a
                        // primitive, throws, and the catch then discards the whole file's result
                        // rather than just that entry.
                        val objElement = element.jsonObject
                        var bihuacount2 = 0
                        val entryBean = EntryEntity().apply {
                            // Missing string fields become empty strings.
                            entryId = objElement["id"]?.jsonPrimitive?.content ?: ""
                            name = objElement["name"]?.jsonPrimitive?.content ?: ""
                            pinyin = objElement["pinyin"]?.jsonPrimitive?.content ?: ""
                            zhuyin = objElement["zhuyin"]?.jsonPrimitive?.content ?: ""
                            entryType = objElement["entryType"]?.jsonPrimitive?.content ?: ""
                            val bushou = objElement["bushou"]?.jsonPrimitive?.content ?: ""
                            // Stroke counts accept numbers or numeric strings, and anything
                            // missing or non-integer becomes 0. bushou and both counts are packed
                            // into profile, e.g. {"bushou":"木","bihuacount":8,"bihuacount2":4}.
                            val bihuacount = objElement["bihuaCount"]?.jsonPrimitive?.contentOrNull?.toIntOrNull() ?: 0
                            bihuacount2 = objElement["bihuaCount2"]?.jsonPrimitive?.contentOrNull?.toIntOrNull() ?: 0
                            profile = """{"bushou":"$bushou","bihuacount":${bihuacount},"bihuacount2":${bihuacount2}}"""
                        }
                        // 笔画数索引
                        if (lineIndex != null) {
                            if (bihuacount2 == lineIndex) {
                                entryList.add(entryBean)
                            }
                        } else {
                            entryList.add(entryBean)
                        }
                    } // End For
                    return entryList
                }
            } catch (e: Exception) {
                println("Error reading or parsing file: ${e.message }")
            }
            // Reached when "= " or } is missing, or after a caught error.
            return emptyList()
        }
    }
}

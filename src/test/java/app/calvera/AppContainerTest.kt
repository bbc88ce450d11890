/*
 * Checks, under Robolectric, the app container's two-phase start and the data it exposes. This
 * covers the app catalogue, the idiom, character and word lookups, the radical, stroke and pinyin
 * index lists, the favourite and history stores, the display settings and the text converter. Each
 * test starts from a reset container, runs initializeBase and then initialize as the activities
 * do, and reaches everything through the container's require accessors. The expectations rest on
 * the data the container loads, so many of them check counts and known entries rather than whole
 * result lists.
 */
package app.calvera

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import app.calvera.data.CiyuRepository
import app.calvera.model.EntryEntity
import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm
import app.calvera.state.LoadState
import app.calvera.theme.AppSettings
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import app.calvera.theme.ThemeProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data side of AppContainer, started as the activities start it: initializeBase, then initialize. */
@RunWith(RobolectricTestRunner::class)
class AppContainerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun resetContainer() {
        // AppContainer is an object shared by every test in the process, so its flags, idiom
        // repository and load state are reset before each test starts it again.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.calveraRepository = null
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
    }

    /**
     * Runs both start phases in the activities' order. The test that checks the state between the
     * two phases calls them separately instead.
     */
    private fun start() {
        AppContainer.initializeBase(context)
        AppContainer.initialize(context)
    }

    /**
     * Builds a search term of one type. The keyword may be empty for list types such as FAVORITE
     * and HISTORY.
     */
    private fun term(keyword: String, type: EntryType) = SearchRequestTerm(keyword = keyword, type = type)

    @Test
    fun twoPhaseStartReachesReadyAndFindsTheRunningEdition() {
        AppContainer.initializeBase(context)
        assertEquals(LoadState.BASE_READY, AppContainer.containerState.value)
        // After the first phase alone, requireCalveraRepository must throw. runCatching turns that
        // throw into a failed Result.
        assertTrue(runCatching { AppContainer.requireCalveraRepository() }.isFailure)

        AppContainer.initialize(context)
        assertEquals(LoadState.READY, AppContainer.containerState.value)
        val info = AppContainer.requireAppInfoProvider().getAppInfo()
        assertEquals(context.packageName, info.packageName)
        assertEquals(info.languageEdition, AppConfig.getInstance().language)
    }

    @Test
    fun catalogueFindsSiblingAppsByIdSchemeAndEdition() {
        start()
        val registry = AppContainer.requireAppManager()
        assertEquals("org.talvavex.lansano.zhtpro", registry.findById("LansanoZhtPro")?.packageName)
        assertEquals("MoeMiniLansano", registry.findByName("huadictmoeminizidian")?.id)
        assertEquals("CalveraZhtStandard", registry.findCalveraByEdition("zht")?.id)
        assertNull(registry.findById("NoSuchApp"))
        // This wrapper reports a package name that the catalogue does not list, and building app
        // info for it must fail rather than return a default.
        val unlisted = object : ContextWrapper(context) {
            override fun getPackageName() = "org.example.unlisted"
        }
        assertTrue(runCatching { AppInfoProvider(unlisted, registry).getAppInfo() }.isFailure)
    }

    @Test
    fun idiomSearchDailyAndLookup() {
        start()
        val repository = AppContainer.requireCalveraRepository()
        val byChars = repository.search(1, 20, term("心", EntryType.NAME))
        assertTrue(byChars.size >= 3 && byChars.all { it.name.contains("心") })
        // The pattern with '?' in one position returns exactly 一心一意, so '?' matches a single
        // character in name searches.
        assertEquals(listOf("一心一意"), repository.search(1, 20, term("一?一意", EntryType.NAME)).map { it.name })
        assertTrue(repository.search(1, 20, term("yixin", EntryType.PINYIN)).any { it.name == "一心一意" })
        assertTrue(repository.search(1, 20, term("s", EntryType.TAG)).size >= 3)
        // With page 2 and page size 2, the result is full only if at least four idioms contain 心.
        assertEquals(2, repository.search(2, 2, term("心", EntryType.NAME)).size)

        // The daily idiom is expected to have four characters and a non-empty second meaning. The
        // !! makes a null daily idiom fail the test.
        val daily = repository.getDailyCalvera()!!
        assertEquals(4, daily.name.length)
        assertTrue(daily.meaning2!!.isNotEmpty())

        val dao = AppContainer.requireStoreFactory().calveraRepository.value as app.calvera.data.CalveraRepository
        assertEquals("形容聚集的人非常多。", dao.findByName("人山人海")?.meaning)
        // A string that is not an idiom gives null from findByName rather than an exception.
        assertNull(dao.findByName("不是成语"))
    }

    @Test
    fun idiomFavouritesAndHistoryListsComeFromTheirOwnStores() {
        start()
        val stores = AppContainer.requireStoreFactory()
        // Favourites and history are saved to separate stores, and each FAVORITE or HISTORY search
        // must return only its own store's entry.
        stores.historyFor("calvera_favorite").saveEntry(EntryEntity(entryId = "cy001", name = "一心一意", entryType = "calvera"))
        stores.historyFor("calvera_history").saveEntry(EntryEntity(entryId = "cy004", name = "人山人海", entryType = "calvera"))
        val repository = AppContainer.requireCalveraRepository()
        assertEquals(listOf("一心一意"), repository.search(1, 6, term("", EntryType.FAVORITE)).map { it.name })
        assertEquals(listOf("人山人海"), repository.search(1, 6, term("", EntryType.HISTORY)).map { it.name })
    }

    @Test
    fun characterAndWordSearchLookupRelatedAndRandom() {
        start()
        val dictionary = AppContainer.requireCalveraStore()
        val words = dictionary.search(1, 20, term("心", EntryType.NAME))
        assertTrue(words.any { it.entryType == "hanzi" && it.name == "心" })
        assertTrue(words.count { it.entryType == "ciyu" } >= 3)
        // An exact word comes first and is not listed twice.
        val exact = dictionary.search(1, 20, term("一心", EntryType.NAME))
        assertEquals("一心", exact.first().name)
        assertEquals(1, exact.count { it.name == "一心" })
        assertTrue(dictionary.search(1, 20, term("xin", EntryType.PINYIN)).any { it.name == "心" })

        // findEntry takes the entry type as its second argument. A hanzi entry carries pinyin,
        // zhuyin and a profile text that holds the stroke count as a JSON-style field.
        val entry = dictionary.findEntry("心", "hanzi")!!
        assertEquals("xīn", entry.pinyin)
        assertEquals("ㄒㄧㄣ", entry.zhuyin)
        assertTrue(entry.profile!!.contains("\"bihuacount\": 4"))
        assertTrue(dictionary.findEntry("一心", "ciyu")!!.meaning!!.contains("专心，全心全意；齐心。"))
        assertTrue(dictionary.findCalvera("心").size >= 3)
        assertTrue(dictionary.findCiyu("心").size >= 3)

        assertTrue(dictionary.randomEntry()!!.meaning!!.isNotEmpty())
        val ciyu = AppContainer.requireStoreFactory().ciyuRepository.value as CiyuRepository
        // The word repository's random pick is expected to be a two-character word.
        assertEquals(2, ciyu.findRandom()!!.name.length)
    }

    @Test
    fun radicalStrokeAndPinyinIndexLists() {
        start()
        val dictionary = AppContainer.requireCalveraStore()
        assertEquals(listOf("心", "意"), dictionary.loadEntries("bushou", "61").map { it.name })
        // A bushou key with a second dash-separated part narrows the first part's list, here from
        // two characters to one. A key with a third part, or a bihua value that matches nothing,
        // gives an empty list instead of an error.
        assertEquals(listOf("意"), dictionary.loadEntries("bushou", "61-9").map { it.name })
        assertTrue(dictionary.loadEntries("bihua", "4").size >= 5)
        assertEquals(listOf("心"), dictionary.loadEntries("pinyin", "xin").map { it.name })
        assertTrue(dictionary.loadEntries("bushou", "61-9-1").isEmpty())
        assertTrue(dictionary.loadEntries("bihua", "99").isEmpty())
    }

    @Test
    fun favouriteAndHistoryStoreRoundTrip() {
        start()
        val stores = AppContainer.requireStoreFactory()
        val favourites = stores.historyFor("lansano_favorite")
        assertTrue(favourites.saveEntry(EntryEntity(entryId = "24515", name = "心", pinyin = "xīn", entryType = "hanzi")))
        assertTrue(favourites.saveEntry(EntryEntity(entryId = "c001", name = "一心", entryType = "ciyu")))
        // Saving 心 a second time still returns true. The entry found afterwards keeps the pinyin
        // from the first save, which this save leaves out.
        assertTrue(favourites.saveEntry(EntryEntity(entryId = "24515", name = "心", entryType = "hanzi")))
        assertEquals(setOf("心", "一心"), favourites.findPage(1, 10).map { it.name }.toSet())
        assertEquals("xīn", favourites.findPage(1, 10).first { it.name == "心" }.pinyin)
        assertTrue(favourites.exists("心"))
        // Each name passed to historyFor is its own store, so the favourite does not show up in
        // the history store.
        assertFalse(stores.historyFor("lansano_history").exists("心"))

        assertTrue(favourites.deleteEntry("心"))
        assertFalse(favourites.exists("心"))
        // deleteAll clears only the favourites store, and the search-history entry saved just
        // before it survives.
        stores.historyFor("lansano_search_history").saveEntry(EntryEntity(name = "水"))
        assertTrue(favourites.deleteAll())
        assertTrue(favourites.findPage(1, 10).isEmpty())
        assertTrue(stores.historyFor("lansano_search_history").exists("水"))
    }

    @Test
    fun displaySettingsPersistAndThemeColoursResolve() {
        start()
        // The font size is written twice, with the theme in between. After loadSettings, the last
        // font size wins and the theme is kept.
        AppSettings.setFontSize(context, ScriptType.LARGE)
        AppSettings.setSkinTheme(context, LangType.SUMMER)
        AppSettings.setFontSize(context, ScriptType.MEDIUM)
        AppSettings.loadSettings(context)
        assertEquals(ScriptType.MEDIUM, AppSettings.fontSize.value)
        assertEquals(LangType.SUMMER, AppSettings.skinTheme.value)

        val colors = ThemeProvider.createThemeColors(context, LangType.SUMMER)
        assertEquals(LangType.SUMMER.backgroundColor, colors.background)
        assertEquals(Color(0xFF333333), colors.textPrimary)
    }

    @Test
    fun textConverterPassesTextThrough() {
        start()
        // convert is awaited inside runBlocking, and in this setup the text comes back unchanged.
        // The !! makes a missing updateStore fail the test.
        assertEquals("成语词典", runBlocking { AppContainer.updateStore!!.convert("成语词典") })
    }
}

package app.lansano.ui

import E0.B0_2
import P1.r_2
import app.channel.ChannelResolver
import app.calvera.model.Article
import app.calvera.theme.ThemeProvider.LocalThemeColors
import app.calvera.theme.ThemeColors
import app.calvera.ui.BoundFunction
import app.calvera.ui.ContentRenderer
import app.calvera.ui.ViewLambda
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import com.zalleren.android.ui.lansano.LansanoMainActivity

class AboutFragment : r_2(), MarkerInterface {
    override fun y(
        inflater: LayoutInflater,
        group: ViewGroup?,
    ): View {
        // This is a hard cast: hosting this fragment in any other activity throws
        // ClassCastException.
        val activity = L() as LansanoMainActivity
        return B0_2(M()).apply {
            setViewCompositionStrategy(E0.f1_2.c)
            setContent(Z.d_2(true, -732119037, ActivityFragmentContent(activity, this@AboutFragment, 1)))
        }
    }

    companion object

    // Outside the google channel the mainland about page is used when it is bundled.
    fun AboutContent(changed: Int, composer: R.n_2) {
        var assetName = "lansano-about-dalu.html"
        val c = composer as R.s_2
        c.a0(1481708528)
        // Bit 1 of changed forces a full compose. Otherwise the body is skipped when c.C() allows
        // it.
        if ((changed and 1) == 0 && c.C()) {
            c.T()
        } else {
            val theme = c.j(LocalThemeColors) as ThemeColors
            val bridge = c.j(LocalActivityBridge) as ActivityBridge
            val context = c.j(AndroidCompositionLocals_androidKt.b) as Context
            c.Z(-1430952579)
            // The channel is resolved once and cached in its slot.
            var channelSlot = c.N()
            val empty = R.m_2.b
            if (channelSlot == empty) {
                channelSlot = ChannelResolver.getChannel(context)
                c.j0(channelSlot)
            }
            val channel = channelSlot as String
            c.p(false)
            val isGoogle = channel == "google"
            var pageName = "lansano-about.html"
            // On the google channel the page is always lansano-about.html.
            if (!isGoogle) {
                try {
                    // If listing the web assets throws, pageName keeps lansano-about.html. If the
                    // listing succeeds but lacks the mainland page, the default is used too.
                    val files = context.assets.list("web")
                    if (files == null || "lansano-about-dalu.html" !in files) {
                        assetName = "lansano-about.html"
                    }
                    pageName = assetName
                } catch (e: Exception) {
                }
            }
            c.Z(-1430938795)
            var articleSlot = c.N()
            // The article is created once from the pageName of the first composition. A later
            // channel or asset change does not replace it.
            if (articleSlot == empty) {
                articleSlot = Article(pageName)
                c.j0(articleSlot)
            }
            val article = articleSlot as Article
            var webViewSlot = B0.j0_2.i(c, false, -1430936744)
            // Both holders start at null and are shared by the top bar and the embedded view, so
            // the two see the same web view and loaded article id.
            if (webViewSlot == empty) {
                webViewSlot = R.z_2.k(null)
                c.j0(webViewSlot)
            }
            val linkedWebView = webViewSlot as R.j0_2
            var loadedSlot = B0.j0_2.i(c, false, -1430934441)
            if (loadedSlot == empty) {
                loadedSlot = R.z_2.k(null)
                c.j0(loadedSlot)
            }
            val loadedArticleId = loadedSlot as R.j0_2
            c.p(false)
            val background = theme.background
            val barBackground = theme.barBackground
            val barContent = theme.barContent
            val barAccent = theme.barAccent
            val modifierCompanion = d0.r_2.Companion
            val fill = androidx.compose.foundation.layout.c_2.b
            // The value returned here is discarded. Layout uses fill directly.
            modifierCompanion.d(fill)
            val shape = k0.g0_2.a
            val columnModifier = androidx.compose.foundation.a_2.b(fill, background, shape)
            val columnPolicy = z.s_2.a(z.j.c, d0.c_2.m, c, 0)
            val keyHash = c.T.hashCode()
            val locals = c.l()
            val columnMaterialized = d0.a_2.c(c, columnModifier)
            val createNode = D0.i_2.b
            c.c0()
            if (c.S_3) {
                c.k(createNode)
            } else {
                c.m0()
            }
            val setPolicy = D0.i_2.e
            R.z_2.p(c, setPolicy, columnPolicy)
            val setLocals = D0.i_2.d
            R.z_2.p(c, setLocals, locals)
            val setKeyHash = D0.i_2.f
            if (c.S_3 || c.N() != keyHash) {
                com.umeng.analytics.pro.A_2.t(keyHash, c, keyHash, setKeyHash)
            }
            val setModifier = D0.i_2.c
            R.z_2.p(c, setModifier, columnMaterialized)
            // The top bar spans the full width and draws with the theme's bar colors.
            O.M0_2.a(
                androidx.compose.foundation.layout.c_2.d(modifierCompanion, 1.0f), null, barBackground, 0L, 0.0f, 4, null,
                Z.j.e(-1283267265, ContentRenderer(bridge, barAccent, linkedWebView, barContent, loadedArticleId, 1), c),
                c, 12779526, 90,
            )
            val boxModifier = androidx.compose.foundation.layout.a_2.d(
                z.c_2.f(androidx.compose.foundation.a_2.b(fill, background, shape)),
                0,
            )
            val boxPolicy = z.o_2.e(d0.c_2.b, false)
            val boxKeyHash = c.T.hashCode()
            val boxLocals = c.l()
            val boxMaterialized = d0.a_2.c(c, boxModifier)
            c.c0()
            if (c.S_3) {
                c.k(createNode)
            } else {
                c.m0()
            }
            R.z_2.p(c, setPolicy, boxPolicy)
            R.z_2.p(c, setLocals, boxLocals)
            if (c.S_3 || c.N() != boxKeyHash) {
                com.umeng.analytics.pro.A_2.t(boxKeyHash, c, boxKeyHash, setKeyHash)
            }
            R.z_2.p(c, setModifier, boxMaterialized)
            c.Z(953536019)
            val backgroundChanged = c.e(background)
            var factorySlot = c.N()
            // The view factory is rebuilt only when the background color changes. Article and
            // holders are stable slots.
            if (backgroundChanged || factorySlot == empty) {
                factorySlot = ViewLambda(background, article, linkedWebView, loadedArticleId, 1)
                c.j0(factorySlot)
            }
            val factory = factorySlot as ViewLambda
            c.p(false)
            androidx.compose.ui.viewinterop.a_2.b(factory, fill, null, c, 48, 4)
            // Two closes are needed here: one for the box, one for the column.
            c.p(true)
            c.p(true)
        }
        val scope = c.t()
        if (scope != null) {
            scope.d = BoundFunction(changed, 6, this)
        }
    }
}

/*
 * Turns an entry and its page options into a complete HTML document string by picking a fixed
 * raw-string template and filling its ##NAME## tokens with plain String.replace calls, plus a
 * helper that makes a straight-line Path. k branches on entry.entryType and, for ciyu entries in a
 * level-1 app without pro, returns an upgrade page read from the app's assets instead. l fills the
 * calvera template and also works out whether the upgrade target app is installed and which pro
 * URL to hand the page. Both read app-wide settings such as languageEdition, id and
 * upgradeTargetId from AppContainer on each use, so they see whatever that container holds at call
 * time. The order of replace calls matters: a token is filled only where it exists at that moment,
 * so text inserted through ##JS-DATA-CONTENT## is still rewritten by every later replace.
 */
package androidx.lifecycle

import android.graphics.Path
import app.channel.ChannelResolver
import calvera.CalveraPageOptions
import app.calvera.AppContainer
import app.calvera.model.EntryEntity
import pages.PageOptions

/**
 * The HTML builders of the entry pages: k for the Lansano pages, l for the Calvera page. n builds a
 * one-segment path.
 */
class e0_2 {
    companion object {
        @JvmStatic
        fun n(cx: Float, cy: Float, tx: Float, ty: Float): Path {
            // A fresh Path is built on each call, so the caller owns it; for example n(0f, 0f,
            // 10f, 5f) yields one segment from the origin to (10, 5).
            val path = Path()
            path.moveTo(cx, cy)
            path.lineTo(tx, ty)
            return path
        }

        /**
         * Returns "" only when the upgrade page cannot be read; otherwise it returns one of three
         * filled templates, and only the default hanzi page passes the market channel and os to
         * its script.
         */
        @JvmStatic
        public fun k(entry: EntryEntity, pageOptions: PageOptions): String {
            // Entry types are matched by exact string; any value other than "ciyu" and
            // "moe-minihanzi" falls through to the default hanzi template.
            if (entry.entryType == "ciyu") {
                // The upgrade page replaces the ciyu page only when both hold: appLevel is exactly
                // 1 and the options are not pro. Other entry types never take this path, whatever
                // the app level.
                if (AppContainer.requireAppInfoProvider().getAppInfo().appLevel == 1 && !pageOptions.isPro) {
                    // Read from file
                    try {
                        // The asset path is built from the app id and upgradeTargetId; for example
                        // an id of a and a target of b reads web/publish/a-to-b-UPGRADE.html from
                        // the app's assets.
                        val filePath = "web/publish/" + AppContainer.requireAppInfoProvider().getAppInfo().id + "-to-" + AppContainer.requireAppInfoProvider().getAppInfo().upgradeTargetId + "-UPGRADE.html"

                        // use closes the reader even if readText throws; a missing asset makes
                        // open throw, which lands in the outer catch.
                        val content =
                            AppContainer.requireAppInfoProvider().context.getAssets().open(filePath).bufferedReader()
                                .use { it.readText() }
                        // Every occurrence of ##TITLE## becomes the entry name, inserted as is.
                        var result = content.replace("##TITLE##", entry.name)
                        // Parent-relative design and image links are turned into same-directory
                        // ones, for example ../design/common.css becomes ./design/common.css,
                        // matching the ./design paths the built-in templates use.
                        result = result.replace("../design", "./design")
                        result = result.replace("../images", "./images")

                        try {
                            // Matches a double-quoted value ending in .html that does not already
                            // start with publish/ and holds no quote or line break; the lazy +?
                            // still has to reach the closing .html and quote.
                            val pattern = java.util.regex.Pattern.compile("\"(?!publish/)([^\\\"\\r\\n]+?\\.html)\"")
                            val matcher = pattern.matcher(result)
                            // $1 is the matched path, so "detail.html" becomes
                            // "publish/detail.html", while "publish/a.html" is left alone by the
                            // lookahead.
                            result = matcher.replaceAll("\"publish/$1\"")
                        } catch(e: Exception) {
                            // A regex failure only logs to standard output; the page is still
                            // returned with the title and asset rewrites but without publish/
                            // prefixes.
                            println("Regex error: ${e.message}")
                        }

                        return result
                    } catch (e: Exception) {
                        // Any failure reading the asset is logged and yields an empty page rather
                        // than falling back to the normal ciyu template.
                        println("Error reading lansano-topro.html file: ${e.message}")
                        return ""
                    }
                }
                // Tokens in ##...## form are filled by the replace chain below; the rest of the
                // markup goes out unchanged. Here initData fixes isPro to true in the markup.
                val template = """
<!DOCTYPE html>
<html lang="##PAGE-LANGUAGE##">

<head>
    <meta charset="UTF-8">
    <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
    <meta name="google" content="notranslate">
    <meta http-equiv="Content-Language" content="##PAGE-LANGUAGE##">
    <meta http-equiv="X-UA-Compatible" content="ie=edge">
    <title></title>
    <link href="./design/##JIANFAN-FONTFAMILY-CSS-FILE##" rel="stylesheet" type="text/css" />
    <link href="./design/common.css" rel="stylesheet" type="text/css" />
    <link href="./design/ciyu.css" rel="stylesheet" type="text/css" />
    <link href="./design/font-awesome/css/all.min.css" rel="stylesheet" type="text/css" />
</head>

<body>
    <div id="wrapper">
        <div class="ciyu-header">
        </div>
         <div id="sectionWrapper"></div>
        <div id="divHanzi">
            <ul id="listHanzi">
            </ul>
        </div>
        <div id="addDiv"></div>
    </div>

    <script>
        ##JS-DATA-CONTENT##
        function initData() {
            window.zallerenConfig = {};
            window.zallerenConfig.language = '##LANGUAGE##';
            window.zallerenConfig.fontSizeBase = '##FONT-SIZE-BASE##';
            window.zallerenConfig.isNativeApp = true;
            window.zallerenConfig.isPro = true;
            window.zallerenConfig.theme = '##THEME##';
            window.zallerenConfig.isFavorited = ##IS-FAVORIITED##;
            window.zallerenConfig.languageEdition = '##LANGUAGE##';
            window.zallerenConfig.language = '##LANGUAGE##';
        }
    </script>
    <script src="./design/localizable.js"></script>
    <script type='text/javascript' src='./design/ciyu.js'></script>
</body>

</html>
"""
                // Both the language and languageEdition config lines get the app's
                // languageEdition; replace swaps every occurrence, so one call fills both.
                var newContent = template.replace(
                    "##LANGUAGE##",
                    AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
                )
                // Boolean.toString already gives true or false; this token sits unquoted in the
                // script, so it must stay a bare JavaScript literal.
                newContent = newContent.replace(
                    "##IS-FAVORIITED##",
                    pageOptions.isFavorited.toString().lowercase()
                )
                newContent = newContent.replace(
                    "##IS-PRO##",
                    pageOptions.isPro.toString().lowercase()
                )
                newContent = newContent.replace(
                    "##FONT-SIZE-BASE##",
                    pageOptions.fontSizeBase
                )
                newContent = newContent.replace("##DATA-JS##", "")
                // Filled after language, favorite and font size but before theme and the
                // page-language tokens, so a ##THEME## or ##PAGE-LANGUAGE## inside jsDataContent
                // is filled too while a ##LANGUAGE## there stays literal.
                newContent = newContent.replace(
                    "##JS-DATA-CONTENT##",
                    pageOptions.jsDataContent
                )
                newContent = newContent.replace(
                    "##THEME##",
                    pageOptions.theme
                )
                // Exactly "zhs" picks zh-Hans and jianti-kaiti.css; any other languageEdition gets
                // zh-Hant and fanti-kaiti.css.
                if (AppContainer.requireAppInfoProvider().getAppInfo().languageEdition == "zhs") {
                    newContent = newContent.replace("##PAGE-LANGUAGE##", "zh-Hans")
                    newContent = newContent.replace(
                        "##JIANFAN-FONTFAMILY-CSS-FILE##",
                        "jianti-kaiti.css"
                    )
                } else {
                    newContent = newContent.replace("##PAGE-LANGUAGE##", "zh-Hant")
                    newContent = newContent.replace(
                        "##JIANFAN-FONTFAMILY-CSS-FILE##",
                        "fanti-kaiti.css"
                    )
                }
                return newContent
            } else if (entry.entryType == "moe-minihanzi") {
                // This template fixes its language to zh-Hant in markup and links no font-family
                // stylesheet, so it has no page-language or font tokens and needs no zhs branch;
                // its ciyu and calvera sections start hidden.
                val template = """
<!DOCTYPE html>
<html lang="zh-Hant">
<head>
    <meta charset="UTF-8">
    <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
    <meta http-equiv="X-UA-Compatible" content="ie=edge">
    <meta name="google" content="notranslate">
    <meta http-equiv="Content-Language" content="zh-Hant">
    <link href="./design/common.css" rel="stylesheet" type="text/css" />
    <link href="./design/hanzi-mini.css" rel="stylesheet" type="text/css" />
    <link href="./design/font-awesome/css/all.min.css" rel="stylesheet" type="text/css" />
</head>
<body>
    <div id="wrapper">
        <div class="hanzi-header" id="hanzi-header">
        </div>

        <div id="meaning-sections">
        </div>

        <div class="section" id="section_ciyu" style="display: none;">
            <h4 id="h_ciyu" name="h_ciyu">
                <span id="about-ciyu-label"></span>
            </h4>
            <div class="content" id="div_ciyu">
                <div class="ciyu_div" id="ciyu-container">
                </div>
            </div>
        </div>

        <div class="section" id="section_calvera" style="display: none;">
            <h4 id="h_calvera" name="h_calvera">
                <span id="about-calvera-label"></span>
            </h4>
            <div class="content" id="div_calvera">
                <div class="calvera_div" id="calvera-container">
                </div>
            </div>
        </div>

        <div id="addDiv"></div>
    </div>

    <script>
         ##JS-DATA-CONTENT##
        function initData() {
            window.zallerenConfig = {};
            window.zallerenConfig.language = '##LANGUAGE##';
            window.zallerenConfig.fontSizeBase = '##FONT-SIZE-BASE##';
            window.zallerenConfig.isNativeApp = true;
            window.zallerenConfig.isFavorited = ##IS-FAVORIITED##;
            window.zallerenConfig.theme = '##THEME##';   
            window.zallerenConfig.notShowZhuyin = ##NOT-SHOW-PINYIN##;
        }
    </script>
    <script type='text/javascript' src='./design/hanzi-writer.js'></script>
    <script type='text/javascript' src='./design/hanzi-mini.js'></script>
</body>
</html>
"""
                var newContent = template.replace(
                    "##LANGUAGE##",
                    AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
                )
                newContent = newContent.replace(
                    "##IS-FAVORIITED##",
                    pageOptions.isFavorited.toString().lowercase()
                )
                // The template's notShowZhuyin key takes its value from notShowPinyin, inserted as
                // a bare true or false.
                newContent = newContent.replace(
                    "##NOT-SHOW-PINYIN##",
                    pageOptions.notShowPinyin.toString().lowercase()
                )
                newContent = newContent.replace(
                    "##FONT-SIZE-BASE##",
                    pageOptions.fontSizeBase
                )
                newContent = newContent.replace("##DATA-JS##", "")
                newContent = newContent.replace(
                    "##JS-DATA-CONTENT##",
                    pageOptions.jsDataContent
                )
                newContent = newContent.replace(
                    "##THEME##",
                    pageOptions.theme
                )
                // Theme is the last token filled here, so of the tokens inside jsDataContent only
                // ##THEME## is rewritten after insertion.
                return newContent
            } else {
                // The channel is resolved once from the app context before the template is built
                // and is used only for ##MARKET-CHANNEL##.
                val marketChannel = ChannelResolver.getChannel(AppContainer.requireAppInfoProvider().context)
                // Unlike the other two templates, this one shows its calvera section from the
                // start and its config also carries isPro, os and marketChannel.
                var template = """
<!DOCTYPE html>
<html lang="##PAGE-LANGUAGE##" translate="no">

<head>
    <meta charset="UTF-8">
    <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
    <meta name="google" content="notranslate">
    <meta http-equiv="Content-Language" content="##PAGE-LANGUAGE##">
    <meta http-equiv="X-UA-Compatible" content="ie=edge">
    <link href="./design/##JIANFAN-FONTFAMILY-CSS-FILE##" rel="stylesheet" type="text/css" />
    <link href="./design/common.css" rel="stylesheet" type="text/css" />
    <link href="./design/hanzi.css" rel="stylesheet" type="text/css" />
    <link href="./design/font-awesome/css/all.min.css" rel="stylesheet" type="text/css" />
</head>

<body>
    <div id="wrapper">
        <div class="hanzi-header" id="hanzi-header">
        </div>

        <div id="meaning-sections">
        </div>

        <div class="section" id="section_ciyu" style="display: none;">
            <h4 id="h_ciyu" name="h_ciyu">
                <span id="about-ciyu-label"></span>
            </h4>
            <div class="content" id="div_ciyu">
                <div class="ciyu_div" id="ciyu-container">
                </div>
            </div>
        </div>

        <div class="section" id="section_calvera">
            <h4 id="h_calvera" name="h_calvera">
                <span id="about-calvera-label"></span>
            </h4>
            <div class="content" id="div_calvera">
                <div class="calvera_div" id="calvera-container">
                </div>
            </div>
        </div>

        <div id="addDiv"></div>
    </div>

    <script>
        ##JS-DATA-CONTENT##
        function initData() {
            window.zallerenConfig = {};
            window.zallerenConfig.language = '##LANGUAGE##';
            window.zallerenConfig.languageEdition = '##LANGUAGE##';
            window.zallerenConfig.fontSizeBase = '##FONT-SIZE-BASE##';
            window.zallerenConfig.isPro = ##IS-PRO##;
            window.zallerenConfig.isNativeApp = true;
            window.zallerenConfig.isFavorited = ##IS-FAVORIITED##;
            window.zallerenConfig.theme = '##THEME##';
            window.zallerenConfig.os = 'android';
            window.zallerenConfig.marketChannel = '##MARKET-CHANNEL##';
        }
    </script>
    <script src="./design/localizable.js"></script>
    <script type='text/javascript' src='./design/hanzi.js'></script>
</body>

</html>
"""
                var newContent = template.replace(
                    "##LANGUAGE##",
                    AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
                )
                newContent = newContent.replace(
                    "##IS-FAVORIITED##",
                    pageOptions.isFavorited.toString().lowercase()
                )
                // isPro comes from the options here, unlike the ciyu template where it is fixed in
                // markup.
                newContent = newContent.replace(
                    "##IS-PRO##",
                    pageOptions.isPro.toString().lowercase()
                )
                newContent = newContent.replace(
                    "##FONT-SIZE-BASE##",
                    pageOptions.fontSizeBase
                )
                newContent = newContent.replace("##DATA-JS##", "")
                newContent = newContent.replace(
                    "##JS-DATA-CONTENT##",
                    pageOptions.jsDataContent
                )
                newContent = newContent.replace(
                    "##THEME##",
                    pageOptions.theme
                )
                // Filled after ##JS-DATA-CONTENT##, so a ##MARKET-CHANNEL## token in jsDataContent
                // also receives the channel.
                newContent = newContent.replace(
                    "##MARKET-CHANNEL##",
                    marketChannel
                )
                // Same rule as the ciyu branch: exactly "zhs" gives zh-Hans and jianti-kaiti.css,
                // anything else zh-Hant and fanti-kaiti.css.
                if (AppContainer.requireAppInfoProvider().getAppInfo().languageEdition == "zhs") {
                    newContent = newContent.replace("##PAGE-LANGUAGE##", "zh-Hans")
                    newContent = newContent.replace(
                        "##JIANFAN-FONTFAMILY-CSS-FILE##",
                        "jianti-kaiti.css"
                    )
                } else {
                    newContent = newContent.replace("##PAGE-LANGUAGE##", "zh-Hant")
                    newContent = newContent.replace(
                        "##JIANFAN-FONTFAMILY-CSS-FILE##",
                        "fanti-kaiti.css"
                    )
                }

                return newContent
            }
        }

        /**
         * Builds the calvera page. As in k, values replaced after ##JS-DATA-CONTENT## (theme and
         * page language) are also replaced inside jsDataContent.
         */
        @JvmStatic
        public fun l(entry: EntryEntity, options: CalveraPageOptions): String {
            // The pro URL token sits inside single quotes in the script, so an empty URL becomes
            // ''; the pro-content and installed tokens sit unquoted and need bare booleans.
            var template = """
<!DOCTYPE html>
<html lang="##PAGE-LANGUAGE##">

<head>
    <meta charset="UTF-8">
    <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
    <meta http-equiv="X-UA-Compatible" content="ie=edge">
    <meta name="google" content="notranslate">
    <meta http-equiv="Content-Language" content="##PAGE-LANGUAGE##">
    <title id="pageTitle"></title>
    <link href="./design/common.css" rel="stylesheet" type="text/css" />
    <link href="./design/calvera.css" rel="stylesheet" type="text/css" />
    <link href="./design/font-awesome/css/all.min.css" rel="stylesheet" type="text/css" />
</head>

<body>
    <input type="hidden" id="mainname_title" value="">
    <div id="wrapper">
        <div class="calvera-header">
            <div class="title-container">
                <span class="maintitle" id="mainTitle"></span>
                <button id="favoriteBtn" class="favorite-btn" aria-label="收藏">
                    <i class="far fa-star"></i>
                </button>
            </div>
            <div class="pronunciation">
                <span class="pinyin" id="pronunciationSpan">
                    <i class="fas fa-volume-up audio-icon" data-type="pinyin"></i>
                </span>
            </div>
        </div>
        <div id="sections"></div>
        <div id="divHanzi">
            <ul id="listHanzi">
            </ul>
        </div>
        <div id="addDiv">
        </div>
    </div>

    <script>
        ##JS-DATA-CONTENT##
        function initData() {
            window.zallerenConfig = {};
            window.zallerenConfig.isNativeApp = true;
            window.zallerenConfig.language = '##LANGUAGE##';
            window.zallerenConfig.languageEdition = '##LANGUAGE##';
            window.zallerenConfig.fontSizeBase = '##FONT-SIZE-BASE##';
            window.zallerenConfig.isFavorited = ##IS-FAVORIITED##;
            window.zallerenConfig.hasProContext = ##HAS-PRO-CONTENT##;
            window.zallerenConfig.calveraProUrl = '##CALVERA-PRO-URL##';
            window.zallerenConfig.theme = '##THEME##';
            window.zallerenConfig.upgradeTargetInstalled = ##UPGRADE-TARGET-INSTALLED##;
        }
    </script>
    <script src="./design/localizable.js"></script>
    <script src="./design/calvera.js"></script>
</body>

</html>
"""
            var newContent = template.replace("##LANGUAGE##",
                AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
            )

            // isFavorited and fontSizeBase are filled before ##JS-DATA-CONTENT##, so these tokens
            // inside jsDataContent stay literal.
            newContent = newContent.replace("##IS-FAVORIITED##", options.isFavorited.toString().lowercase())
            newContent = newContent.replace("##FONT-SIZE-BASE##", options.fontSizeBase)

            val upgradeTargetScheme = AppContainer.requireAppInfoProvider().getAppInfo().upgradeTargetScheme
            // Installed means the scheme is non-null and non-empty and the app manager reports it
            // can handle it; the && chain short-circuits, so canHandleScheme is never called with
            // a null or empty scheme.
            val upgradeTargetInstalled = upgradeTargetScheme != null && upgradeTargetScheme!!.length > 0 && AppContainer.requireAppManager().canHandleScheme(upgradeTargetScheme)
            newContent = newContent.replace("##UPGRADE-TARGET-INSTALLED##", if (upgradeTargetInstalled) "true" else "false")

            // The fallback URL is looked up only when the target is not installed; a null or empty
            // upgradeTargetId, no entry from findById, or a null playStoreUrl all give "".
            val fallbackUrl = if (upgradeTargetInstalled) {
                ""
            } else {
                val upgradeTargetId = AppContainer.requireAppInfoProvider().getAppInfo().upgradeTargetId
                if (upgradeTargetId != null && upgradeTargetId.length > 0) {
                    val proEntry = AppContainer.requireAppManager().findById(upgradeTargetId)
                    proEntry?.playStoreUrl ?: ""
                } else {
                    ""
                }
            }
            // A non-empty calveraProUrl from options always wins. For example, an options url of
            // "" with the target not installed and its entry found gives that entry's
            // playStoreUrl; with the target installed it gives "".
            val calveraProUrl = if (options.calveraProUrl.length > 0) options.calveraProUrl else fallbackUrl
            // hasProContent goes in as a bare true or false literal.
            val hasProContent = if (options.hasProContent) "true" else "false"
            newContent = newContent.replace("##CALVERA-PRO-URL##", calveraProUrl)
            // Both pro tokens are filled before ##JS-DATA-CONTENT##, so the same tokens inside
            // jsDataContent are left as written.
            newContent = newContent.replace("##HAS-PRO-CONTENT##", hasProContent)

            newContent = newContent.replace(
                "##JS-DATA-CONTENT##",
                options.jsDataContent
            )
            newContent = newContent.replace(
                "##THEME##",
                options.theme
            )
            // Only the page language depends on "zhs" here; the calvera template has no
            // font-family stylesheet token to fill.
            if(AppContainer.requireAppInfoProvider().getAppInfo().languageEdition == "zhs") {
                newContent = newContent.replace("##PAGE-LANGUAGE##", "zh-Hans")
            } else {
                newContent = newContent.replace("##PAGE-LANGUAGE##", "zh-Hant")
            }
            return newContent
        }
    }
}

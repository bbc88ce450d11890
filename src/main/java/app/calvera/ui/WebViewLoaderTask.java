/*
 * A Runnable with two jobs chosen by switchIndex. Index 0 loads an HTML string into a WebView for
 * one entry. Any other index sets up an emoji configuration with a thread pool and reports any
 * failure through SettingsRowKt.
 */
package app.calvera.ui;

import android.net.Uri;
import android.webkit.WebView;

import java.util.concurrent.ThreadPoolExecutor;

import app.calvera.model.EntryEntity;
import app.settings.SettingsRowKt;
import app.ui.AppUi;

public final class WebViewLoaderTask implements Runnable {
    public final int switchIndex;
    /**
     * The three Object fields are cast per case: WebView, String and EntryEntity for index 0,
     * otherwise L1.o_2, SettingsRowKt and ThreadPoolExecutor; a mismatch throws
     * ClassCastException.
     */
    public final Object webView;
    public final Object htmlData;
    public final Object entryWord;

    public WebViewLoaderTask(Object obj, Object obj2, Object obj3, int i6) {
        this.switchIndex = i6;
        this.webView = obj;
        this.htmlData = obj2;
        this.entryWord = obj3;
    }

    @Override
    public final void run() {
        switch (this.switchIndex) {
            case 0:
                WebView webView = (WebView) this.webView;
                // Relative references in the HTML resolve against the bundled web asset folder.
                // Uri.encode percent-encodes characters such as spaces or slashes in the entry
                // name inside the history URL.
                webView.loadDataWithBaseURL("file:///android_asset/web/", (String) this.htmlData, "text/html", "UTF-8", "zalleren-entry://" + Uri.encode(((EntryEntity) this.entryWord).name));
                break;
            default:
                L1.o_2 loader = (L1.o_2) this.webView;
                SettingsRowKt settingsRowKt = (SettingsRowKt) this.htmlData;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.entryWord;
                try {
                    L1.g_2 holder = AppUi.createEmojiConfig(loader.a);
                    if (holder == null) {
                        // This throw lands in the catch below, so a null holder also ends in
                        // onFailure and executor shutdown.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    L1.v_2 config = (L1.v_2) holder.b;
                    // The executor is assigned while holding config.d.
                    synchronized (config.d) {
                        config.f = threadPoolExecutor;
                    }
                    ((L1.k) holder.b).a(new L1.n_2(settingsRowKt, threadPoolExecutor));
                } catch (Throwable th) {
                    settingsRowKt.onFailure(th);
                    threadPoolExecutor.shutdown();
                }
                break;
        }
    }
}

/*
 * When a page finishes loading, copies the page title into a MutableState and calls the page's
 * setVersion script function with the app's version name from the PackageManager. Both kind
 * branches do the same work, so kind does not change behaviour.
 */
package app.calvera.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class VersionWebViewClient extends WebViewClient {
    public final int kind;

    public final Context context;

    public final androidx.compose.runtime.MutableState<String> title;

    public VersionWebViewClient(Context context, androidx.compose.runtime.MutableState<String> title, int i) {
        this.kind = i;
        this.context = context;
        this.title = title;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 0:
                Context ctx = this.context;

                super.onPageFinished(view, url);

                // A null view or a null title leaves the state unchanged; an empty title is still
                // stored.
                if (view != null) {
                    String text = view.getTitle();
                    if (text != null) {
                        this.title.setValue(text);
                    }
                }

                try {
                    // Looked up for this context's own package with flags 0; if the lookup throws
                    // NameNotFoundException, the trace is printed and no script runs.
                    String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;

                    if (view != null) {
                        // The version is placed inside single quotes in the script text, so a
                        // versionName v becomes setVersion('v'); the null callback discards the
                        // script's result.
                        view.evaluateJavascript("setVersion('" + version + "')", null);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:

                Context appContext = this.context;

                super.onPageFinished(view, url);

                if (view != null) {
                    String text = view.getTitle();
                    if (text != null) {
                        this.title.setValue(text);
                    }
                }

                try {
                    String version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;

                    if (view != null) {
                        view.evaluateJavascript("setVersion('" + version + "')", null);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

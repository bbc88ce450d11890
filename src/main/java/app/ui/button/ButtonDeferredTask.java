/*
 * Packs an action and its two arguments into a Runnable so it can run later. run casts first and
 * second to the types that the chosen kind needs. Kinds 0 to 5 cover these actions in order:
 * restoring a button's layout after a callback, showing a routed fragment, loading HTML into a
 * WebView, adding a lifecycle observer, applying translation responses, and running a block under
 * a lock guard. Any other kind delivers a typeface to a ResultListener. A kind paired with
 * arguments of the wrong type throws ClassCastException.
 */
package app.ui.button;

import app.calvera.ui.CalveraCompanion;
import app.calvera.ui.CalveraHomeFragment;
import app.calvera.ui.CalveraSearchFactory;
import app.calvera.ui.CalveraSearchFragment2;
import app.calvera.ui.DetailRoute;
import app.calvera.ui.LifecycleCallbackObserver;
import app.calvera.ui.SearchFragmentFactory;
import app.calvera.ui.SearchQuery;
import app.speech.ui.SpeechScreens;
import app.ui.text.ComposeUtils;

import android.graphics.Typeface;
import android.util.LongSparseArray;
import android.webkit.WebView;

import component.ComponentContext;
import core.ActivityContext;
import core.LockGuard;
import errors.UnknownItemException;
import font.ResultListener;
import request.Request2;
import state.DictionaryState;

import com.google.android.material.button.MaterialButton;
import com.zalleren.android.ui.calvera.CalveraMainActivity;

// Runs one of several deferred actions, chosen by kind.
public final class ButtonDeferredTask implements Runnable
{
    public final Object first;
    
    public final Object second;
    
    public final int kind;
    
    public ButtonDeferredTask(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ((ResultListener)this.first).onTypefaceLoaded((Typeface)this.second);
                return;
            }

            case 0:
                final MaterialButton materialButton = (MaterialButton)this.first;
                final Runnable runnable = (Runnable)this.second;
                // The callback runs first, and the saved layout params in C are put back after it.
                // When C is null, only a relayout is requested.
                runnable.run();
                if (materialButton.C != null) {
                    materialButton.setLayoutParams(materialButton.C);
                    // Clearing C makes a later run skip the restore and go straight to
                    // requestLayout.
                    materialButton.C = null;
                    materialButton.z = -2.14748365E9f;
                }
                materialButton.requestLayout();
                return;

            case 2:
                ((WebView)this.first).loadDataWithBaseURL("file:///android_asset/web/", (String)this.second, "text/html; charset=UTF-8", "UTF-8", (String)null);
                return;
            case 1:
                final CalveraMainActivity calveraMainActivity = (CalveraMainActivity)this.first;
                final SpeechScreens pendingRoute = (SpeechScreens)this.second;
                final CalveraCompanion activityCompanion = CalveraMainActivity.Companion;
                // A DetailRoute opens the fragment built from its name, and a SearchQuery opens
                // the search fragment for its query. Both paths then clear pendingRoute. Any other
                // route throws UnknownItemException and leaves pendingRoute set.
                routing: {
                    if (pendingRoute instanceof DetailRoute) {
                        final SearchFragmentFactory companion = CalveraHomeFragment.Companion;
                        final String name = ((DetailRoute)pendingRoute).name;
                        // The getClass call only makes a null companion throw
                        // NullPointerException. newInstance itself is called statically.
                        companion.getClass();
                        calveraMainActivity.showFragment(SearchFragmentFactory.newInstance(name));
                    }
                    else {
                        if (!(pendingRoute instanceof SearchQuery)) {
                            throw new UnknownItemException();
                        }
                        final CalveraSearchFactory companion2 = CalveraSearchFragment2.Companion;
                        final String query = ((SearchQuery)pendingRoute).query;
                        companion2.getClass();
                        calveraMainActivity.showFragment(CalveraSearchFactory.newInstance(query));
                        break routing;
                    }
                }
                calveraMainActivity.pendingRoute = null;
                return;
            case 3:
                final ActivityContext activityContext = (ActivityContext)this.first;
                final Request2 request = (Request2)this.second;
                ((ComponentContext)activityContext).callbacks.add(new LifecycleCallbackObserver(4, request, (Object)activityContext));
                return;
            case 5:
                final LockGuard lockGuard = (LockGuard)this.first;
                final Runnable runnable2 = (Runnable)this.second;
                lockGuard.getClass();
                // release sits in finally, so the guard is freed even when the block throws, and
                // the exception still propagates.
                try {
                    runnable2.run();
                }
                finally {
                    lockGuard.release();
                }
                return;
            case 4:
                // The long-keyed response array and the dictionary state go to ComposeUtils.
                ComposeUtils.applyTranslationResponses((DictionaryState)this.first, (LongSparseArray)this.second);
        }
    }
}

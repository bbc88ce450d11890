/*
 * Adds two text-selection menu items to a WebView's action mode and handles their clicks,
 * forwarding the remaining calls to the wrapped ActionMode.Callback when one is set. When one of
 * the added items is clicked and selectedText is non-empty, it copies the text, runs a page script
 * that removes the current selection, and posts a runnable that delivers the copied text 100 ms
 * later. It then finishes the mode. onDestroyActionMode resets selectedText to an empty string, so
 * the text has to be captured before the mode ends.
 */
package app.calvera.ui;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import app.lansano.ui.CallbackRunnable;
import app.lansano.ui.StringResultCallback;
import com.zalleren.android.R;

/**
 * Wraps another ActionMode.Callback and adds two always-shown menu items; kind 0 expects a
 * SelectableWebView and any other kind the Lansano SelectableWebView.
 */
public final class SelectionActionModeCallback extends ActionMode.Callback2 {
    /**
     * Decides both the web view class to cast to and the item ids: 2001 and 2002 for kind 0, 1001
     * and 1002 for any other value.
     */
    public final int kind;

    public final WebView view;

    /**
     * May be null; each use checks it first.
     */
    public final ActionMode.Callback callback;

    public SelectionActionModeCallback(WebView view, ActionMode.Callback callback, int i) {
        this.kind = i;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean processed;

        switch (this.kind) {
            case 0:
                SelectableWebView webView = (SelectableWebView) this.view;

                int callbackKind = 1;

                // Neither added id: the click goes to the wrapped callback, or reports false when
                // there is none.
                if (item == null || item.getItemId() != 2001) {
                    if (item == null || item.getItemId() != 2002) {
                        processed = false;

                        ActionMode.Callback callback = this.callback;

                        if (callback != null) {
                            processed = callback.onActionItemClicked(mode, item);
                        }
                    } else {
                        // Id 2002: the captured text goes to ClearSelectionRunnable kind 1, which
                        // passes it to onActionModeAction.
                        if (webView.selectedText.length() > 0) {
                            String text = webView.selectedText;
                            // The script clears the page selection through window.getSelection or,
                            // if that is missing, through document.selection; its result goes to
                            // TextValueCallback kind 1.
                            webView.evaluateJavascript("(function(){if (window.getSelection) {  window.getSelection().removeAllRanges();} else if (document.selection) {  document.selection.empty();}})()", new TextValueCallback(webView, callbackKind));
                            // The runnable gets the local copy rather than reading selectedText
                            // when it runs 100 ms later; mode.finish() below triggers
                            // onDestroyActionMode, which empties that field.
                            webView.postDelayed(new ClearSelectionRunnable(webView, text, 1), 100L);
                        }
                        // Returning true after finishing marks the click as handled even when
                        // nothing was selected.
                        if (mode != null) {
                            mode.finish();
                        }
                        processed = true;
                    }
                } else {
                    // Id 2001: the same clear-and-post sequence, but ClearSelectionRunnable kind 0
                    // sends the text to onSelectionAction.
                    if (webView.selectedText.length() > 0) {
                        String text2 = webView.selectedText;
                        webView.evaluateJavascript("(function(){if (window.getSelection) {  window.getSelection().removeAllRanges();} else if (document.selection) {  document.selection.empty();}})()", new TextValueCallback(webView, callbackKind));
                        webView.postDelayed(new ClearSelectionRunnable(webView, text2, 0), 100L);
                    }
                    if (mode != null) {
                        mode.finish();
                    }

                    processed = true;
                }
                return processed;
            default:
                app.lansano.ui.SelectableWebView page = (app.lansano.ui.SelectableWebView) this.view;
                int resultKind = 1;

                // This path checks 1001 first and returns early, so both added ids are handled
                // before any click falls through to the wrapped callback.
                if (item != null && item.getItemId() == 1001) {
                    if (page.selectedText.length() > 0) {
                        String text3 = page.selectedText;
                        page.evaluateJavascript("(function(){if (window.getSelection) {  window.getSelection().removeAllRanges();} else if (document.selection) {  document.selection.empty();}})()", new StringResultCallback(page, resultKind));
                        // CallbackRunnable receives the captured text with kind 0 for id 1001 and
                        // kind 1 for id 1002.
                        page.postDelayed(new CallbackRunnable(page, text3, 0), 100L);
                    }
                    if (mode != null) {
                        mode.finish();
                    }
                    return true;
                }
                // Any other item, or a null item, is forwarded to the wrapped callback, with false
                // when none is set.
                if (item == null || item.getItemId() != 1002) {
                    if (this.callback != null) {
                        return this.callback.onActionItemClicked(mode, item);
                    }
                    return false;
                }
                if (page.selectedText.length() > 0) {
                    String text4 = page.selectedText;
                    page.evaluateJavascript("(function(){if (window.getSelection) {  window.getSelection().removeAllRanges();} else if (document.selection) {  document.selection.empty();}})()", new StringResultCallback(page, resultKind));
                    page.postDelayed(new CallbackRunnable(page, text4, 1), 100L);
                }
                if (mode != null) {
                    mode.finish();
                }
                return true;
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        switch (this.kind) {
            case 0:
                View webView = (SelectableWebView) this.view;
                // Each add is guarded on its own because menu may be null; when it is, no items
                // are added, but the mode is still created.
                if (menu != null) {
                    // Item order 1 and 2 fixes their position; SHOW_AS_ACTION_ALWAYS keeps them on the
                    // bar rather than in the overflow.
                    MenuItem addedItem = menu.add(0, 2001, 1, webView.getContext().getString(R.string.selection_search_idiom));
                    if (addedItem != null) {
                        addedItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
                if (menu != null) {
                    MenuItem addedItem2 = menu.add(0, 2002, 2, webView.getContext().getString(R.string.selection_lookup_dictionary));
                    if (addedItem2 != null) {
                        addedItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
                // The wrapped callback adds its own items after these two, and its return value is
                // ignored: creation always reports true.
                if (this.callback != null) {
                    this.callback.onCreateActionMode(mode, menu);
                }
                return true;
            default:
                View page = (app.lansano.ui.SelectableWebView) this.view;
                if (menu != null) {
                    // The order is reversed here: dictionary lookup is 1001 at position 1 and
                    // idiom search is 1002 at position 2, while kind 0 puts idiom search (2001)
                    // first.
                    MenuItem addedItem3 = menu.add(0, 1001, 1, page.getContext().getString(R.string.selection_lookup_dictionary));
                    if (addedItem3 != null) {
                        addedItem3.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
                if (menu != null) {
                    MenuItem addedItem4 = menu.add(0, 1002, 2, page.getContext().getString(R.string.selection_search_idiom));
                    if (addedItem4 != null) {
                        addedItem4.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
                if (this.callback != null) {
                    this.callback.onCreateActionMode(mode, menu);
                }
                return true;
        }
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        switch (this.kind) {
            case 0:
                // Forwarding comes first, so selectedText still holds the last selection while the
                // wrapped callback runs.
                if (this.callback != null) {
                    this.callback.onDestroyActionMode(mode);
                }

                ((SelectableWebView) this.view).selectedText = "";
                return;
            default:
                if (this.callback != null) {
                    this.callback.onDestroyActionMode(mode);
                }
                ((app.lansano.ui.SelectableWebView) this.view).selectedText = "";
                return;
        }
    }

    @Override
    public final void onGetContentRect(ActionMode mode, View view2, Rect outRect) {
        switch (this.kind) {
            case 0:
                // Only a wrapped Callback2 can supply the content rectangle; a plain Callback or
                // null falls back to ActionMode.Callback2's own implementation.
                if (this.callback instanceof ActionMode.Callback2) {
                    ((ActionMode.Callback2) this.callback).onGetContentRect(mode, view2, outRect);
                    return;
                } else {
                    super.onGetContentRect(mode, view2, outRect);
                    return;
                }
            default:
                if (this.callback instanceof ActionMode.Callback2) {
                    ((ActionMode.Callback2) this.callback).onGetContentRect(mode, view2, outRect);
                    return;
                } else {
                    super.onGetContentRect(mode, view2, outRect);
                    return;
                }
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        switch (this.kind) {
            case 0:
                // Preparation is left entirely to the wrapped callback; without one it reports
                // false.
                if (this.callback != null) {
                    return this.callback.onPrepareActionMode(mode, menu);
                }
                return false;
            default:

                if (this.callback != null) {
                    return this.callback.onPrepareActionMode(mode, menu);
                }
                return false;
        }
    }
}

package app.calvera.ui;

/**
 * Kind 0 sends text to the owner's onSelectionAction and any other kind to onActionModeAction; text is
 * the selection captured before clearing.
 */
public final class ClearSelectionRunnable implements Runnable {

    public final int kind;

    public final SelectableWebView owner;

    public final String text;

    public ClearSelectionRunnable(SelectableWebView owner, String text, int i) {
        this.kind = i;

        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String selected = this.text;

                owner.onSelectionAction.invoke(selected);

                return;
            default:
                String selectedText = this.text;

                owner.onActionModeAction.invoke(selectedText);

                return;
        }
    }
}

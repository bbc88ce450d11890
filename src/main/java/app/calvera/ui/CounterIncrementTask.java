/*
 * A Runnable that raises the search fragment's selectedIndex state by one each time it runs,
 * whatever switchIndex it was built with.
 */
package app.calvera.ui;

public final class CounterIncrementTask implements Runnable {
    public final int switchIndex;
    public final CalveraSearchFragment viewModel;

    public CounterIncrementTask(CalveraSearchFragment calveraSearchFragment, int i6) {
        this.switchIndex = i6;
        this.viewModel = calveraSearchFragment;
    }

    @Override
    public final void run() {
        switch (this.switchIndex) {
            case 0:
                R.w0_2 derivedState = this.viewModel.selectedIndex;
                // Reads the current value, adds one and writes it back. SearchScreenContentLambda
                // passes this value to SearchBar, so a run here changes what that reader sees
                // next.
                derivedState.setValue(Integer.valueOf(((Number) derivedState.getValue()).intValue() + 1));
                break;
            default:
                R.w0_2 derivedState2 = this.viewModel.selectedIndex;
                derivedState2.setValue(Integer.valueOf(((Number) derivedState2.getValue()).intValue() + 1));
                break;
        }
    }
}

/*
 * Runs one of two state updates on a pair of R.j0_2 holders, chosen by kind. The dialog kinds call
 * a fragment's static setDialogVisible on the first holder with false and then store null in the
 * second. The toggle kinds read the first holder as a Set of selected names and the second as a
 * List of EntryEntity, then replace the set. invoke always returns N3.G_2.a.
 */
package app.calvera.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.lansano.ui.LansanoResultFragment;
import app.calvera.model.EntryEntity;

/**
 * Kinds 0 and 1 hide the dialog and clear the second state for CalveraResultFragment, 3 and 4 for
 * LansanoResultFragment; 2 and others toggle select-all.
 */
public final class ResetSelectionAction implements Y3.a_2 {

    public final R.j0_2 first;

    /**
     * In the toggle kinds this is read as an R.j1_2 whose value must be a List of EntryEntity.
     */
    public final R.j0_2 second;

    public final int kind;

    public ResetSelectionAction(R.j0_2 a, R.j0_2 b, int kind) {
        this.kind = kind;

        this.first = a;
        this.second = b;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CalveraResultFragment.setDialogVisible(this.first, false);
                this.second.setValue(null);
                break;
            case 1:
                CalveraResultFragment.setDialogVisible(this.first, false);
                this.second.setValue(null);
                break;
            case 2: {
                R.j0_2 state3 = this.first;
                int size = ((Set) state3.getValue()).size();
                R.j1_2 states = this.second;

                Set setValue;

                // Everything selected: clear the selection; otherwise select every entry
                if (size == ((List) states.getValue()).size()) {
                    setValue = O3.D_2.a;
                } else {
                    // Only the sizes are compared. A set of 2 names against 3 entries lands here
                    // and yields all 3 names. A set of 3 against 3 entries gives O3.D_2.a, even if
                    // the names differ from the entries'.
                    Iterable entries = (List) states.getValue();
                    ArrayList names = new ArrayList<>(O3.u_2.Y(entries, 10));
                    for (EntryEntity text : (Iterable<EntryEntity>) entries) {
                        names.add(text.name);
                    }
                    // O3.s_2.w0 turns the collected names into the Set that replaces the
                    // selection.
                    setValue = O3.s_2.w0(names);
                }
                state3.setValue(setValue);
                break;
            }
            case 3:
                LansanoResultFragment.setDialogVisible(this.first, false);
                this.second.setValue(null);
                break;
            case 4:
                LansanoResultFragment.setDialogVisible(this.first, false);
                this.second.setValue(null);
                break;
            default: {
                R.j0_2 state2 = this.first;
                int size = ((Set) state2.getValue()).size();
                R.j1_2 states = this.second;

                Set setValue1;

                // Uses the same size-only test as kind 2; any kind above 4 also lands here.
                if (size == ((List) states.getValue()).size()) {
                    setValue1 = O3.D_2.a;
                } else {
                    Iterable entries = (List) states.getValue();
                    ArrayList names = new ArrayList<>(O3.u_2.Y(entries, 10));

                    for (EntryEntity name : (Iterable<EntryEntity>) entries) {
                        names.add(name.name);
                    }
                    setValue1 = O3.s_2.w0(names);
                }
                state2.setValue(setValue1);
                break;
            }
        }
        return N3.G_2.a;
    }
}

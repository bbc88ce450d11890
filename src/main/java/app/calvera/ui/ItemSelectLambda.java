/*
 * Handles selection of an EntryEntity. It stores the item and its name in two state holders,
 * records the item in a b0.x keyed by name, and then sets a third state through a helper chosen by
 * kind. Kinds 0 to 2 use CalveraHomeFragment and larger kinds use LansanoResultFragment.
 */
package app.calvera.ui;

import kotlin.jvm.functions.Function1;
import app.calvera.model.EntryEntity;
import app.lansano.ui.LansanoResultFragment;

public final class ItemSelectLambda implements Function1 {
    public final int kind;
    public final b0.x cache;
    public final R.j0_2 selectedItem;
    public final R.j0_2 selectedWord;
    public final R.j0_2 showDetails;

    public ItemSelectLambda(b0.x cache, R.j0_2 selectedItem, R.j0_2 selectedWord, R.j0_2 showDetails, int kind) {
        this.kind = kind;
        this.cache = cache;
        this.selectedItem = selectedItem;
        this.selectedWord = selectedWord;
        this.showDetails = showDetails;
    }

    @Override
    public final Object invoke(Object o) {
        int kind = this.kind;
        // The argument must be an EntryEntity; anything else throws ClassCastException before any
        // state changes.
        EntryEntity item = (EntryEntity) o;
        switch (kind) {
            case 0:
                {
                    // Every branch runs the same steps in the same order: selectedItem, then
                    // selectedWord, then the cache entry, then the flag. A null item is first
                    // stored in selectedItem, and only then does item.name throw
                    // NullPointerException, so that first write stays.
                    selectedItem.setValue(item);
                    String name = item.name;
                    this.selectedWord.setValue(name);
                    String name1 = item.name;
                    // item.name is read again for the key, so the key always equals the word just
                    // stored. Two items with the same name are passed to put under the same key.
                    cache.put(name1, item);
                    // Kinds 0 to 2 set the flag through CalveraHomeFragment.setErrorState with
                    // true.
                    CalveraHomeFragment.setErrorState(showDetails, true);
                    break;
                }
            case 1:
                {
                    selectedItem.setValue(item);
                    String name = item.name;
                    this.selectedWord.setValue(name);
                    String name1 = item.name;
                    cache.put(name1, item);
                    CalveraHomeFragment.setErrorState(showDetails, true);
                    break;
                }
            case 2:
                {
                    selectedItem.setValue(item);
                    String name = item.name;
                    this.selectedWord.setValue(name);
                    String name1 = item.name;
                    cache.put(name1, item);
                    CalveraHomeFragment.setErrorState(showDetails, true);
                    break;
                }
            case 3:
                {
                    selectedItem.setValue(item);
                    String name = item.name;
                    this.selectedWord.setValue(name);
                    String name1 = item.name;
                    cache.put(name1, item);
                    // Kinds 3 and above pass showDetails and true to
                    // LansanoResultFragment.setLoading instead.
                    LansanoResultFragment.setLoading(showDetails, true);
                    break;
                }
            case 4:
                {
                    selectedItem.setValue(item);
                    String name = item.name;
                    this.selectedWord.setValue(name);
                    String name1 = item.name;
                    cache.put(name1, item);
                    LansanoResultFragment.setLoading(showDetails, true);
                    break;
                }
            // Negative kinds also land here and behave like kinds 3 and 4.
            default:
                {
                    selectedItem.setValue(item);
                    String name = item.name;
                    this.selectedWord.setValue(name);
                    String name1 = item.name;
                    cache.put(name1, item);
                    LansanoResultFragment.setLoading(showDetails, true);
                    break;
                }
        }
        return N3.G_2.a;
    }
}

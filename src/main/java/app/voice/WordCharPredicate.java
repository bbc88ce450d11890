/*
 * Tests whether a code point belongs to a word. Letters and digits pass, as do non-spacing,
 * enclosing and combining spacing marks, so U+0301 passes while a space or '-' fails.
 */
package app.voice;

import java.util.function.IntPredicate;

public final class WordCharPredicate implements IntPredicate {
    public final TextNormalizer tokenizer;

    public WordCharPredicate(TextNormalizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    @Override
    public final boolean test(int codePoint) {
        if (Character.isLetterOrDigit(codePoint)) {
            return true;
        }
        switch (Character.getType(codePoint)) {
            case Character.NON_SPACING_MARK:
            case Character.ENCLOSING_MARK:
            case Character.COMBINING_SPACING_MARK:
                return true;
            default:
                return false;
        }
    }
}

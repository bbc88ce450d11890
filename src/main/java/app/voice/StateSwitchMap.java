/*
 * Maps VoiceCommand ordinals to case labels: ordinal 1 maps to 1, ordinal 0 maps to 2, and every
 * other ordinal stays 0.
 */
package app.voice;

/** Maps {@link VoiceCommand} ordinals to switch case labels. */
public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$app$voice$VoiceCommand;

    static {
        int[] mapping = new int[VoiceCommand.values().length];
        try {
            mapping[1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[0] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$voice$VoiceCommand = mapping;
    }
}

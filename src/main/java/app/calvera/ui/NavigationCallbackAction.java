/*
 * A zero-argument action that first writes a boolean into the held state, then starts, stops or
 * cancels voice input through the VoiceSessionController. Setting the flag true always pairs with
 * startSession. Setting it false pairs with stopSession(true) or cancelRecording. Because the
 * state write comes first, the flag has already changed if the controller call throws.
 */
package app.calvera.ui;

import app.settings.SettingsRowKt;
import app.ui.ChatMessageViews;
import app.ui.text.ToggleStateUtils;
import app.voice.VoiceSessionController;

/**
 * Each case pairs a state write with a voice-session call. Cases 0–2 write through
 * CalveraSearchFragment, 3–4 through SettingsRowKt, 5–7 through ChatMessageViews, and 8 and above
 * through ToggleStateUtils.
 */
public final class NavigationCallbackAction implements Y3.a_2 {
    public final int switchIndex;
    public final VoiceSessionController sheet;
    /**
     * The same state object is written by whichever helper the case selects, and each helper
     * receives it with a literal true or false.
     */
    public final R.j0_2 state;

    public NavigationCallbackAction(VoiceSessionController voiceSessionController, R.j0_2 mutableState, int i6) {
        this.switchIndex = i6;
        this.sheet = voiceSessionController;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.switchIndex) {
            case 0:
                CalveraSearchFragment.setStateFlag(this.state, false);
                // The stop and cancel cases call sheet without a null check, so they need a
                // non-null controller; only the start cases tolerate null.
                this.sheet.cancelRecording();
                break;
            case 1:
                CalveraSearchFragment.setStateFlag(this.state, true);
                VoiceSessionController voiceSessionController = this.sheet;
                // A null controller still leaves the flag set to true, but no session starts.
                if (voiceSessionController != null) {
                    voiceSessionController.startSession();
                }
                break;
            case 2:
                CalveraSearchFragment.setStateFlag(this.state, false);
                this.sheet.stopSession(true);
                break;
            case 3:
                SettingsRowKt.setBooleanState(this.state, true);
                VoiceSessionController voiceSessionController2 = this.sheet;
                if (voiceSessionController2 != null) {
                    voiceSessionController2.startSession();
                }
                break;
            case 4:
                SettingsRowKt.setBooleanState(this.state, false);
                this.sheet.stopSession(true);
                break;
            case 5:
                ChatMessageViews.setBooleanValue(this.state, true);
                VoiceSessionController voiceSessionController3 = this.sheet;
                if (voiceSessionController3 != null) {
                    voiceSessionController3.startSession();
                }
                break;
            case 6:
                ChatMessageViews.setBooleanValue(this.state, false);
                this.sheet.stopSession(true);
                break;
            // Differs from case 6 only in cancelling the recording instead of stopping the
            // session.
            case 7:
                ChatMessageViews.setBooleanValue(this.state, false);
                this.sheet.cancelRecording();
                break;
            case 8:
                ToggleStateUtils.setToggleState(this.state, true);
                VoiceSessionController voiceSessionController4 = this.sheet;
                if (voiceSessionController4 != null) {
                    voiceSessionController4.startSession();
                }
                break;
            // Covers 9 and every index not matched above, including negatives.
            default:
                ToggleStateUtils.setToggleState(this.state, false);
                this.sheet.stopSession(true);
                break;
        }
        return N3.G_2.a;
    }
}

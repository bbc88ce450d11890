/*
 * Watches lifecycle events and acts only on ON_RESUME. Kinds 0 and 2 increment a shared counter at
 * once. Kind 1 and any other kind instead schedule a CounterIncrement built on that counter,
 * tagged 0 or 1, and do so only at API level 29 or higher. All other events are ignored.
 */
package app.calvera.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ResumeObserver2 implements LifecycleEventObserver {
    public final int kind;
    public final R.j0_2 counter;

    public ResumeObserver2(R.j0_2 counter, int kind) {
        this.kind = kind;
        this.counter = counter;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (kind) {
            case 0:
                if (event == Lifecycle.Event.ON_RESUME) {
                    R.j0_2 counter = this.counter;
                    // Reads and then writes the counter, so a counter at 2 becomes 3 on each
                    // resume.
                    counter.setValue(((Number) counter.getValue()).intValue() + 1);
                }
                return;
            case 1:
                switch (event) {
                    case ON_RESUME:
                        // Below API level 29 nothing is scheduled, so these kinds do not react to
                        // resumes on those devices.
                        if (Build.VERSION.SDK_INT >= 29) {
                            // postDelayed takes milliseconds, so the task runs on the main looper
                            // about 300 ms after the resume.
                            new Handler(Looper.getMainLooper()).postDelayed(new CounterIncrement(this.counter, 0), 300L);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                if (event == Lifecycle.Event.ON_RESUME) {
                    R.j0_2 counter = this.counter;
                    counter.setValue(((Number) counter.getValue()).intValue() + 1);
                }
                return;
            default:
                switch (event) {
                    case ON_RESUME:
                        if (Build.VERSION.SDK_INT >= 29) {
                            new Handler(Looper.getMainLooper()).postDelayed(new CounterIncrement(this.counter, 1), 300L);
                        }
                        break;
                    default:
                        break;
                }
                return;
        }
    }
}

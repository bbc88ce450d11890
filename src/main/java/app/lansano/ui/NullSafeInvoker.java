/*
 * Calls refresh on the stored ActivityBridge when it is not null, and otherwise does nothing. All
 * three branches (0, 1 and any other value) run the same steps and return the same value, so
 * variant does not change the outcome.
 */
package app.lansano.ui;

public final class NullSafeInvoker implements Y3.a_2 {
    public final int variant;
    public final ActivityBridge bridge;

    public NullSafeInvoker(ActivityBridge bridge, int variant) {
        this.variant = variant;
        this.bridge = bridge;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    // The field is final, so the null check and the refresh call see the same
                    // reference.
                    ActivityBridge bridge = this.bridge;
                    if (bridge != null) {
                        bridge.refresh();
                    }
                    return N3.G_2.a;
                }
            case 1:
                {
                    ActivityBridge bridge = this.bridge;
                    if (bridge != null) {
                        bridge.refresh();
                    }
                    return N3.G_2.a;
                }
            default:
                {
                    ActivityBridge bridge = this.bridge;
                    if (bridge != null) {
                        bridge.refresh();
                    }
                    return N3.G_2.a;
                }
        }
    }
}

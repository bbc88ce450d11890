/*
 * Layout node that hands pointer input to a K_2 delegate it owns, records whether it is focused,
 * and measures its child with padding added on each side. The constructor builds the delegate,
 * attaches a BillingCoroutineTask created with this node, and passes the delegate to I0 before
 * storing it, so f0 and l always forward to that same delegate.
 */
package app.handwriting;

import B0.T_2;
import B0.V_2;
import B0.W_2;
import B0.e0_2;

import app.voice.BillingCoroutineTask;

import D0.H0_2;
import D0.m_2;
import D0.z_2;

import O3.C_2;

import i0.f_2;
import i0.v_2;

import x0.F_2;
import x0.G_2;
import x0.K_2;
import x0.j;
import x0.k;

public final class HandwritingPaddingNode extends m_2 implements z_2, H0_2, f_2 {

    public final K_2 delegate;
    /**
     * The field is not final, so the handler can be replaced after construction.
     */
    public Y3.a_2 pointerHandler;
    public boolean focused;

    public HandwritingPaddingNode(Y3.a_2 pointerHandler) {
        super();
        this.pointerHandler = pointerHandler;

        BillingCoroutineTask pointerTask = new BillingCoroutineTask(this, null, 11);
        j defaultEvent = F_2.a;
        K_2 delegate = new K_2(null, null, G_2.a);
        delegate.q = pointerTask;
        I0(delegate);
        this.delegate = delegate;
    }

    @Override
    public final void f0() {
        this.delegate.f0();
    }

    @Override
    public final void l(j pointerEvent, k pass, long bounds) {
        this.delegate.l(pointerEvent, pass, bounds);
    }

    @Override
    public final void L(v_2 focusState) {
        // Only the latest focus value is kept; each focus callback overwrites it.
        focused = focusState.a();
    }

    // Measures the content with extra room on every side but reports the original size.
    @Override
    public final V_2 f(W_2 measure, T_2 measurable, long constraints) {
        // The per-side amounts come from measure.P and are doubled below so that both opposite
        // sides are covered.
        int extraWidthPx = measure.P(androidx.compose.foundation.text.handwriting.a_2.b);
        int extraHeightPx = measure.P(androidx.compose.foundation.text.handwriting.a_2.a);
        int extraWidth = extraWidthPx * 2;
        int extraHeight = extraHeightPx * 2;
        long updatedConstraints = a1.c_2.j(extraWidth, extraHeight, constraints);
        e0_2 placeable = measurable.e(updatedConstraints);
        // The doubled padding is subtracted again: with extraWidthPx 10 and a placed width of 120,
        // the reported width is 100, while DrawPlacementBlock receives 10.
        int layoutWidth = placeable.a - extraWidth;
        int layoutHeight = placeable.b - extraHeight;
        DrawPlacementBlock layoutBlock = new DrawPlacementBlock(placeable, extraWidthPx, extraHeightPx, 0);
        return measure.E(layoutWidth, layoutHeight, C_2.a, layoutBlock);
    }
}

/*
 * Holds one shared Z.d_2 that is built once, at class initialization, around
 * PurchaseButtonLambda.outlinedButtonPrimary.
 */
package app.iap;

public abstract class ComposeStatics {

    public static final Z.d_2 defaultContent;


    static {
        final PurchaseButtonLambda outlinedButtonPrimary = PurchaseButtonLambda.outlinedButtonPrimary;
        defaultContent = new Z.d_2(false, -1012621167, outlinedButtonPrimary);
    }
}

/*
 * Creates two static Z.d_2 wrappers, around secondaryButton and outlinedButtonAlt, once at class
 * load.
 */
package app.iap;

public abstract class LambdaCacheB {
    public static final Z.d_2 specA = new Z.d_2(false, 201521242, PurchaseButtonLambda.secondaryButton);
    public static final Z.d_2 specB = new Z.d_2(false, -1190959780, PurchaseButtonLambda.outlinedButtonAlt);
}

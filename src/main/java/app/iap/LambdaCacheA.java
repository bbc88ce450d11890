/*
 * Creates two static Z.d_2 wrappers, around loginButton and logoutButton, once at class load.
 */
package app.iap;

public abstract class LambdaCacheA {
    public static final Z.d_2 specA = new Z.d_2(false, -1088133143, PurchaseButtonLambda.loginButton);
    public static final Z.d_2 specB = new Z.d_2(false, 1461943520, PurchaseButtonLambda.logoutButton);
}

/*
 * Integer style resource identifiers for card view themes, exposed as static constants.
 */
package androidx.cardview;

public final class R$style {

    public static final int Base_CardView = 0x7f100012;
    public static final int CardView = 0x7f1000df;
    public static final int CardView_Dark = 0x7f1000e0;
    public static final int CardView_Light = 0x7f1000e1;


    /**
     * Private constructor means the class is never instantiated.
     */
    private R$style() {}
}

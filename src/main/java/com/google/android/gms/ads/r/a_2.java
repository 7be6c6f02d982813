/*
 * Holds seven int constants, s1 to s7, which are assigned in a static initializer.
 */
package com.google.android.gms.ads.r;

public final class a_2 {
    public static final int s1;
    public static final int s2;
    public static final int s3;
    public static final int s4;
    public static final int s5;
    public static final int s6;
    public static final int s7;

    static {
        s1 = 2131558500;
        s2 = 2131558501;
        s3 = 2131558502;
        s4 = 2131558503;
        s5 = 2131558504;
        s6 = 2131558505;
        s7 = 2131558506;
    }
}

// Stand-in for the Google Mobile Ads class b.b.b.a.a.b_2 (object unwrapper), written for this project.
package b.b.b.a.a;

public final class b_2 {
    /** No ad service hands out wrapped objects here, so there is never one to unwrap. */
    public static Object O(a_2 wrapper) {
        return null;
    }
}

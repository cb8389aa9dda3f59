/*
 * Holds no state; any string can be routed through decode without changing it.
 */
package app.ui;

/**
 * Stands where the app's hidden strings are decoded: it hands its argument back unchanged.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}

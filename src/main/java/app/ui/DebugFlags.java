/*
 * Holds one global flag, a boxed Boolean fixed at false.
 */
package app.ui;

public final class DebugFlags {
    public static final Boolean ENABLE_DEBUG = false;
}

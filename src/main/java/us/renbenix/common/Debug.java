/*
 * Global debug flags, both false by default and changeable at runtime.
 */
package us.renbenix.common;

public class Debug {
    public static boolean DEBUG = false;
    public static boolean DEBUG_LOOP = false;
}

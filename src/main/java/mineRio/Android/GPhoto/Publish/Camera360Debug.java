/*
 * Compile-time debug switches, all false, for render FPS display, a small gallery, disabling
 * puzzles and a forced crash.
 */
package mineRio.Android.GPhoto.Publish;

public interface Camera360Debug {

    public static final boolean SHOW_RENDER_FPS = false;

    public static final boolean DEBUG_GALLERY_SMALL = false;
    public static final boolean DISABLE_PUZZLE = false;

    
    public static final boolean CAUSE_CRASH_WHEN_LONG_PRESS_BACK_KEY = false;
}

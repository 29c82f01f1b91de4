/*
 * Collects the game's fixed layout sizes, an animation duration and preference keys.
 */
package org.zalnovio.marooned;

public class GameConsts {
    public static final float CARD_HEIGHT = 193;
    public static final float CARD_WIDTH = 138;
    /**
     * 69 for the 138-wide card; rotate uses it as the centre where the flip-in starts.
     */
    public static final float CARD_WIDTH_HALF = CARD_WIDTH / 2;
    public static final float DETAILED_CARD_WIDTH = 414;
    public static final float FEET_X = 37;
    public static final float FEET_Y = 25;
    public static final float PADDING = 0;

    public static final float AD_ROW_HEIGHT = 48;
    public static final float ROTATE_AREA_WIDTH = 46;
    public static final float SHIP_HEIGHT = 97;
    public static final float SHIP_CELL_HEIGHT = 103;

    /**
     * An eighth of a second, 0.125.
     */
    public static final float DURATION = 1 / 8f;

    public static final float SCREEN_HEIGHT = 1024;
    public static final float SCREEN_WIDTH = 768;

    public static final String PREFS_FILE_NAME = "MaroonedPreferences";
    public static final String PR_KEY_IS_HELP_SHOWN = "isHelpShown";
    public static final String PR_KEY_SOUND = "sound";
}

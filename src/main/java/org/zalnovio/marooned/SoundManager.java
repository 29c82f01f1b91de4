/*
 * Loads eight wav sounds from sounds/. The SOUND_ constants are indexes into FILES and mSounds.
 * play checks the sound preference on every call, so a toggle in the menu takes effect at once.
 * playCardSound maps card side codes to some of these sounds.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * The game's sounds, played only while the sound preference is on.
 */
public class SoundManager {
    public static final int SOUND_CLICK = 0;
    public static final int SOUND_GAME_LOST = 1;
    public static final int SOUND_VICTORY = 2;
    public static final int SOUND_SHIPS_SETS_SAIL = 3;
    private static final int SOUND_SWAMP = 4;
    private static final int SOUND_TREASURE = 5;
    private static final int SOUND_COMPASS = 6;
    private static final int SOUND_STORM = 7;
    /**
     * The order must match the SOUND_ constants, because index i loads sounds/FILES[i].wav; index
     * 3, for example, loads sounds/sail.wav.
     */
    private static final String[] FILES = {"click", "lost", "victory", "sail", "swamp", "treasure",
            "compass", "storm"};

    private final Sound[] mSounds = new Sound[FILES.length];

    public SoundManager() {
        for (int i = 0; i < FILES.length; i++) {
            mSounds[i] = Gdx.audio.newSound(Gdx.files.internal("sounds/" + FILES[i] + ".wav"));
        }
    }

    public void dispose() {
        for (Sound sound : mSounds) {
            sound.dispose();
        }
    }

    public void play(int sound) {
        // A missing preference counts as on.
        if (Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME).getBoolean(GameConsts.PR_KEY_SOUND, true)) {
            // Valid indexes are 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
            mSounds[sound].play();
        }
    }

    /**
     * Plays the sound of a card side; sides without one are silent.
     */
    public void playCardSound(int cardCode) {
        // Codes not listed here fall through without playing anything.
        switch (cardCode) {
            case 0:
                play(SOUND_SWAMP);
                break;
            case 3:
            case 5:
                play(SOUND_TREASURE);
                break;
            case 24:
            case 25:
                play(SOUND_COMPASS);
                break;
            case 26:
                play(SOUND_STORM);
                break;
        }
    }
}

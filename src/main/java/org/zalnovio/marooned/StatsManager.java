/*
 * Keeps running totals of finished games in the game's preferences file. saveStat reads each
 * current value, writes the updated ones and flushes once. Each getter returns 0 for a key never
 * written.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Totals over all finished games, kept in the game's preferences.
 */
public class StatsManager {
    private static final String KEY_GAMES = "totalGames";
    private static final String KEY_LOST = "totalLostGames";
    private static final String KEY_FOUND = "totalFoundGames";
    private static final String KEY_BEST = "bestScore";

    /**
     * The same file that holds the sound setting.
     */
    private final Preferences mPrefs = Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME);

    /**
     * Adds a finished game: it is lost when life points are 0 or less.
     */
    public void saveStat(int lifePoints, boolean treasureFound, int score) {
        mPrefs.putInteger(KEY_GAMES, totalGames() + 1);
        // A game that ends at 0 life points counts as lost; one that ends at 3 does not.
        if (lifePoints <= 0) {
            mPrefs.putInteger(KEY_LOST, lostGames() + 1);
        }
        if (treasureFound) {
            mPrefs.putInteger(KEY_FOUND, foundGames() + 1);
        }
        // The best score only grows: with a best of 12 and a score of 9, it stays 12.
        mPrefs.putInteger(KEY_BEST, Math.max(bestScore(), score));
        // One flush writes all the updated keys together.
        mPrefs.flush();
    }

    public int totalGames() {
        return mPrefs.getInteger(KEY_GAMES, 0);
    }

    public int lostGames() {
        return mPrefs.getInteger(KEY_LOST, 0);
    }

    public int foundGames() {
        return mPrefs.getInteger(KEY_FOUND, 0);
    }

    public int bestScore() {
        return mPrefs.getInteger(KEY_BEST, 0);
    }
}

/*
 * Calls run from the game to the host platform; AndroidLauncher implements them, forwarding most
 * to its games-services object.
 */
package org.zalnovio.marooned;

/**
 * What the host platform does for the game: ads, games services, help and sharing. The launcher
 * that creates MaroonedGame hands it in.
 */
public interface SystemServicesInterface {
    void loadInterstitial();

    /**
     * Totals over all games, followed by the life points and score of the game just played.
     */
    void saveGlobalStats(int totalGames, int totalLostGames, int totalFoundGames,
                         int currentGameLifePoints, int gameScore);

    /**
     * screenshotPath is relative to libGDX's local files root; the Android implementation uses
     * only its file name.
     */
    void shareResults(String text, String screenshotPath);

    void showAchievements();

    void showAds(boolean show);

    void showHelp();

    void showInterstitial();

    void showLeaderboards();

    void toggleGamesService();
}

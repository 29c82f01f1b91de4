/*
 * Stand-in for the phone: runs the real MaroonedGame in a portrait LWJGL3 window. Help and sharing
 * print what they got; the ad and games calls go to GameServicesStandIn.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher implements SystemServicesInterface {
    private GameServicesStandIn mServices;

    public static void main(String[] args) {
        DesktopLauncher launcher = new DesktopLauncher();
        MaroonedGame game = new MaroonedGame(launcher);
        launcher.mServices = new GameServicesStandIn(game);

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Marooned");
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(game, config);
    }

    @Override
    public void loadInterstitial() {
        mServices.loadInterstitial();
    }

    @Override
    public void saveGlobalStats(int totalGames, int totalLostGames, int totalFoundGames,
                                int currentGameLifePoints, int gameScore) {
        mServices.saveGlobalStats(totalGames, totalLostGames, totalFoundGames,
                currentGameLifePoints, gameScore);
    }

    @Override
    public void shareResults(String text, String screenshotPath) {
        System.out.println("[share] " + text + " (screenshot: " + screenshotPath + ")");
    }

    @Override
    public void showAchievements() {
        mServices.showAchievements();
    }

    @Override
    public void showAds(boolean show) {
        mServices.showAds(show);
    }

    @Override
    public void showHelp() {
        System.out.println("[help] asked for the help page, assets/help/help.html");
    }

    @Override
    public void showInterstitial() {
        mServices.showInterstitial();
    }

    @Override
    public void showLeaderboards() {
        mServices.showLeaderboards();
    }

    @Override
    public void toggleGamesService() {
        mServices.toggleGamesService();
    }
}

/*
 * Stand-in for the ad network and the games (sign-in) services, which can't be had here. It keeps
 * only their state: banner shown or hidden, interstitial loaded, signed in or out. Each call prints
 * one line of what it did.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;

public class GameServicesStandIn {
    private final MaroonedGame mGame;
    private boolean mIsInterstitialLoaded = false;
    private boolean mIsSignedIn = false;

    public GameServicesStandIn(MaroonedGame game) {
        mGame = game;
    }

    private void print(String line) {
        System.out.println("[game services stand-in] " + line);
    }

    public void loadInterstitial() {
        mIsInterstitialLoaded = true;
        print("interstitial loaded");
    }

    public void saveGlobalStats(int totalGames, int totalLostGames, int totalFoundGames,
                                int currentGameLifePoints, int gameScore) {
        if (!mIsSignedIn) {
            print("not signed in: stats not submitted");
            return;
        }
        print("submitted games " + totalGames + ", lost " + totalLostGames + ", treasures "
                + totalFoundGames + ", life " + currentGameLifePoints + ", score " + gameScore);
    }

    public void showAchievements() {
        print(mIsSignedIn ? "achievements opened" : "not signed in: achievements not opened");
    }

    public void showAds(boolean show) {
        print(show ? "banner shown" : "banner hidden");
    }

    public void showInterstitial() {
        if (!mIsInterstitialLoaded) {
            print("no interstitial loaded: none shown");
            return;
        }
        mIsInterstitialLoaded = false;
        print("interstitial shown");
    }

    public void showLeaderboards() {
        print(mIsSignedIn ? "leaderboards opened" : "not signed in: leaderboards not opened");
    }

    /**
     * Signs in or out, and tells the game on its render thread.
     */
    public void toggleGamesService() {
        mIsSignedIn = !mIsSignedIn;
        print(mIsSignedIn ? "signed in" : "signed out");
        final boolean signedIn = mIsSignedIn;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                mGame.enableGamesService(signedIn);
            }
        });
    }
}

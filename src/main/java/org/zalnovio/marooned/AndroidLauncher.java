/*
 * Android activity that creates MaroonedGame with itself as the game's SystemServicesInterface,
 * then forwards ad, stats and games-service calls to mServices. Help opens HelpActivity for a
 * result, and a lets-play result posts startGame to the libGDX thread. Sharing builds a send
 * intent whose stream is a content URI naming only the screenshot file. The nested provider
 * answers that URI by opening the file of that name in the app's files directory, read-only.
 */
package org.zalnovio.marooned;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The Android start: runs MaroonedGame and is the host services it is handed. Ads and games
 * services go to GameServicesStandIn.
 */
public class AndroidLauncher extends AndroidApplication implements SystemServicesInterface {
    /**
     * Request code that onActivityResult matches to recognise the return from the help activity.
     */
    public static final int RC_HELP = 12000;
    /**
     * Content URIs built with this authority are routed to the provider registered under it, so
     * this value and the provider's registration must agree.
     */
    private static final String SCREENSHOT_AUTHORITY = "org.zalnovio.marooned.screenshots";

    private MaroonedGame mGame;
    /**
     * Built after mGame because it is given the game.
     */
    private GameServicesStandIn mServices;

    /**
     * Lends the screenshots that the game writes in the app's files to the app a share goes to.
     */
    public static class ScreenshotProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // The provider needs no setup; returning true reports a successful start.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG, whatever its path.
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only the last path segment is used, so a URI built in shareResults maps to that file
            // name directly inside getFilesDir(). The mode argument is ignored and the file is
            // always opened read-only; a missing file throws FileNotFoundException.
            File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // query, insert, delete and update do nothing; the provider only opens files.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game receives this activity as its host services.
        mGame = new MaroonedGame(this);
        mServices = new GameServicesStandIn(mGame);
        // Both fields are set before initialize so that calls the game makes as it starts already
        // have somewhere to go.
        initialize(mGame, new AndroidApplicationConfiguration());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the help activity returning RC_LETS_PLAY_RESULT starts a game; any other result
        // leaves the current screen as it is.
        if (requestCode == RC_HELP && resultCode == HelpActivity.RC_LETS_PLAY_RESULT) {
            // onActivityResult runs on the Android UI thread, and postRunnable moves startGame
            // onto the libGDX render thread that owns the game's screens.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    mGame.startGame();
                }
            });
        }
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
    public void shareResults(final String text, String screenshotPath) {
        // Resolved from the libGDX local root before the UI runnable runs. Only the file's name
        // goes into the URI, so the screenshot must sit directly in the directory the provider
        // reads. For example, MaroonedScreen.png becomes a content URI whose only path segment is
        // MaroonedScreen.png.
        final File screenshot = Gdx.files.local(screenshotPath).file();
        // The game calls this from its render thread, and starting an activity has to happen on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_TEXT, text);
                send.putExtra(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content")
                        .authority(SCREENSHOT_AUTHORITY).appendPath(screenshot.getName()).build());
                // Lets the receiving app read the content URI without holding a permission of its
                // own on the provider.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A null title leaves the chooser with the system's default title.
                startActivity(Intent.createChooser(send, null));
            }
        });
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
        // Moved to the UI thread for the same reason as in shareResults; starting the activity for
        // a result is what routes its return to onActivityResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(AndroidLauncher.this, HelpActivity.class), RC_HELP);
            }
        });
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

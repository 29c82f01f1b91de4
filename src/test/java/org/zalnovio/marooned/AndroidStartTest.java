/*
 * Checks the Android side under Robolectric. Setup keeps the launcher activity after its create
 * fails. The tests cover three paths: the help activity loads its page and the close link returns
 * the lets-play result; that result reaches the launcher and starts a game through the runnable it
 * posts; and a share carries the text plus a stream URI that the provider opens to the written
 * bytes.
 */
package org.zalnovio.marooned;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;

/**
 * The Android start under Robolectric. libGDX's initialize stops at AndroidGraphics, whose EGL
 * check needs a native EGL that Robolectric lacks; the launcher's fields are set before that, so
 * its own methods run on the attached activity, with the headless backend's Gdx.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {
    private AndroidLauncher launcher;

    @Before
    public void createLauncher() {
        // Gdx is started before the activity is built, so the Gdx statics exist when the
        // launcher's methods run.
        GameTestBase.startGdx();
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);
        assertThrows(LinkageError.class, controller::create);
        // controller.get still returns the activity after create threw, with mGame and mServices
        // already set.
        launcher = controller.get();
    }

    @Test
    public void helpLoadsItsPageAndCloseLinkFinishesWithLetsPlay() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView page = help.findViewById(R.id.help_content);
        // The expected URL is built from the string resource, so the check follows whichever help
        // file the resource names.
        assertEquals("file:///android_asset/help/" + help.getString(R.string.help_file),
                shadowOf(page).getLastLoadedUrl());
        // open fails with an IOException if the asset is missing, so this also proves the page
        // file exists.
        help.getAssets().open("help/" + help.getString(R.string.help_file)).close();

        // Other URLs are not intercepted and the activity stays open; only the close link finishes
        // it.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/rules"));
        assertFalse(help.isFinishing());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://close"));
        assertTrue(help.isFinishing());
        // The result code is what the launcher's onActivityResult compares against.
        assertEquals(HelpActivity.RC_LETS_PLAY_RESULT, shadowOf(help).getResultCode());
    }

    @Test
    public void helpResultStartsAGame() {
        // Takes the game the launcher built in onCreate.
        MaroonedGame game = GameTestBase.field(launcher, "mGame");
        game.create();
        // Renders frames until the game has set a screen, so that startGame has a screen to act
        // on.
        while (game.getScreen() == null) {
            game.render();
        }

        launcher.showHelp();
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), started.intent.getComponent().getClassName());
        // Hands the launcher the help activity's lets-play result, which calls onActivityResult
        // with RC_HELP.
        shadowOf(launcher).receiveResult(started.intent, HelpActivity.RC_LETS_PLAY_RESULT, null);
        // postRunnable only queues startGame, and no render loop drains the queue here, so the
        // queued runnables are run by hand.
        for (Runnable runnable : launcher.getRunnables()) {
            runnable.run();
        }

        // A game is running once the screen's stage is a GameStage.
        assertTrue(((GameScreen) game.getScreen()).getStage() instanceof GameStage);
    }

    @Test
    public void shareSendsTheTextAndTheScreenshot() throws Exception {
        // Swaps in Android file handling so local paths resolve into the activity's files
        // directory, the one the provider reads.
        Gdx.files = new DefaultAndroidFiles(launcher.getAssets(), launcher, true);
        // Arbitrary bytes that only need to come back unchanged through the provider.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        Gdx.files.local("MaroonedScreen.png").writeBytes(png, false);

        launcher.shareResults("score 17", "MaroonedScreen.png");

        // The test runs on the UI thread, so runOnUiThread ran the share runnable at once and the
        // chooser has already been started.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("score 17", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening through the content resolver goes to the provider's openFile, which shows that
        // the URI and the provider agree on the file.
        try (InputStream in = launcher.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }
}

/*
 * Application entry point that loads assets behind a splash stage, then creates the single game
 * screen and forwards platform features to the SystemServicesInterface it is given. Each render
 * call polls the asset manager: while loading it draws only the splash, and on the first frame
 * after loading it builds the game screen and toast factory and discards the splash. After that
 * every frame renders the screen and then the queued toasts. Games-service state set early is
 * stored and applied when the screen appears.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MaroonedGame extends Game {
    public GameAssets mAssetsManager;
    /**
     * Ad banner row height scaled by screen density; it is set in create and read when the game
     * stage lays out its top row.
     */
    public static float AD_BANNER_HEIGHT;
    /**
     * One viewport shared by every stage; resize keeps it matched to the window size.
     */
    public static final Viewport viewport = new ExtendViewport(GameConsts.SCREEN_WIDTH, GameConsts.SCREEN_HEIGHT, new OrthographicCamera());
    private Stage mSplashStage;
    private GameScreen mGameScreen = null;
    /**
     * Kept so that a value set before the game screen exists is applied when the screen is
     * created.
     */
    private boolean mIsGamesServicesEnabled = false;
    /**
     * Built only after assets load, so toasts can be queued only from then on.
     */
    private Toast.ToastFactory mToastFactory;
    private final List<Toast> mToasts = new LinkedList<>();
    private SystemServicesInterface mSystemInterface;

    public MaroonedGame(SystemServicesInterface systemInterface) {
        mSystemInterface = systemInterface;
    }

    @Override
    public void create() {
        AD_BANNER_HEIGHT = GameConsts.AD_ROW_HEIGHT * Gdx.graphics.getDensity();
        mSplashStage = new SplashStage(viewport);
        mAssetsManager = new GameAssets();
        mAssetsManager.load();
    }

    @Override
    public void dispose() {
        mAssetsManager.dispose();
    }

    public void enableGamesService(boolean enabled) {
        mIsGamesServicesEnabled = enabled;
        if (mGameScreen != null) {
            mGameScreen.enableGamesService(enabled);
        }
    }

    public void loadInterstitial() {
        mSystemInterface.loadInterstitial();
    }

    @Override
    public void render() {
        // update returns false while assets are still loading, and the splash is drawn instead of
        // the game.
        if (!mAssetsManager.update()) {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            mSplashStage.act();
            mSplashStage.draw();
            return;
        }

        // Runs once, on the first frame after loading finishes.
        if (mGameScreen == null) {
            mAssetsManager.initAssets();
            mGameScreen = new GameScreen(this);
            mGameScreen.enableGamesService(mIsGamesServicesEnabled);
            setScreen(mGameScreen);

            BitmapFont font = mAssetsManager.skin.getFont("game-font");
            mToastFactory = new Toast.ToastFactory.Builder()
                    .font(font)
                    .fontColor(Color.WHITE)
                    .margin(20)
                    .build();

            // The splash is disposed once the game screen has been set.
            mSplashStage.dispose();
            mSplashStage = null;
        }

        super.render();

        // Toasts are shown one at a time: finished ones are dropped until an active one renders
        Iterator<Toast> iterator = mToasts.iterator();
        while (iterator.hasNext() && !iterator.next().render(Gdx.graphics.getDeltaTime())) {
            iterator.remove();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        viewport.update(width, height);
    }

    public void saveGlobalStats(int totalGames,
                                int totalLostGames,
                                int totalFoundGames,
                                int currentGameLifePoints,
                                int gameScore) {
        mSystemInterface.saveGlobalStats(totalGames, totalLostGames, totalFoundGames,
                currentGameLifePoints, gameScore);
    }

    public void shareResults(String text, String screenshotPath) {
        mSystemInterface.shareResults(text, screenshotPath);
    }

    public void showAchievements() {
        mSystemInterface.showAchievements();
    }

    public void showAds(boolean show) {
        mSystemInterface.showAds(show);
    }

    public void showHelp() {
        Preferences prefs = Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME);
        // The flag is saved before help opens, so startGame in the game stage opens it
        // automatically only once.
        prefs.putBoolean(GameConsts.PR_KEY_IS_HELP_SHOWN, true);
        prefs.flush();

        mSystemInterface.showHelp();
    }

    public void showInterstitial() {
        mSystemInterface.showInterstitial();
    }

    public void showLeaderboards() {
        mSystemInterface.showLeaderboards();
    }

    public void startGame() {
        if (mGameScreen != null) {
            mGameScreen.startGame();
        }
    }

    public void toastLong(String text) {
        // Requires mToastFactory, so this works only after assets have loaded.
        mToasts.add(mToastFactory.create(text, Toast.Length.LONG));
    }

    public void toastShort(String text) {
        mToasts.add(mToastFactory.create(text, Toast.Length.SHORT));
    }

    public void toggleGamesService() {
        mSystemInterface.toggleGamesService();
    }
}

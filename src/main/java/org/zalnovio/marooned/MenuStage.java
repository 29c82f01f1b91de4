/*
 * Builds the main menu: a tiled background and one column of buttons, each 420 by 80 with 8 units
 * of padding. Item buttons send fixed codes to MenuItemListener. The sign-in button calls
 * toggleGamesService. The sound button flips the persisted sound preference, which SoundManager
 * reads, and relabels itself. The leaderboards and achievements buttons start disabled until
 * enableGamesServiceControls(true) is called.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * Main menu: a column of buttons. Item buttons send their code to the listener; leaderboards and
 * achievements are usable only while the games service is signed in.
 */
public class MenuStage extends BaseGameStage {
    /**
     * Receives the fixed item codes given in the constructor.
     */
    public interface MenuItemListener {
        void onMenuItem(int item);
    }

    private final MenuItemListener mListener;
    private final I18NBundle mI18n;
    private TextButton mLeaderboardsButton;
    private TextButton mAchievementsButton;
    private TextButton mSignInButton;
    private TextButton mSoundButton;

    public MenuStage(MaroonedGame game, GameScreen gameScreen, MenuItemListener listener) {
        super(game, gameScreen);
        mListener = listener;
        mI18n = mGame.mAssetsManager.i18n;
        mRootTable.setBackground(mGame.mAssetsManager.skin.getTiledDrawable("game_screen_bg"));
        mRootTable.defaults().width(420).height(80).pad(8);

        addItemButton("menu_play.key", 0);
        addItemButton("menu_help.key", 1);
        addItemButton("menu_about.key", 2);
        // Codes go 0, 1, 2, then 5, 6, 7; the listener must match these exact numbers.
        addItemButton("menu_stats.key", 5);
        mLeaderboardsButton = addItemButton("menu_leaderboards.key", 6);
        mAchievementsButton = addItemButton("menu_achievements.key", 7);

        // The same button signs in and out; enableGamesServiceControls sets which label it shows.
        mSignInButton = addButton("menu_sign_in.key", new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mGame.toggleGamesService();
            }
        });
        mSoundButton = addButton(soundKey(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Preferences prefs = Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME);
                // A missing entry counts as on, the same default that soundKey and
                // SoundManager.play use, so the first toggle writes false.
                prefs.putBoolean(GameConsts.PR_KEY_SOUND, !prefs.getBoolean(GameConsts.PR_KEY_SOUND, true));
                // Flushed immediately so the new value is on disk before the label is read back.
                prefs.flush();
                // soundKey rereads the preference, so the label shows the value just written.
                mSoundButton.setText(mI18n.get(soundKey()));
            }
        });

        // Starts signed out: both games-service buttons disabled and the label set to sign in.
        enableGamesServiceControls(false);
    }

    /**
     * Adds the button and then ends the row, so each button gets its own row.
     */
    private TextButton addButton(String textKey, ChangeListener listener) {
        TextButton button = new TextButton(mI18n.get(textKey), mGame.mAssetsManager.skin);
        button.addListener(listener);
        mRootTable.add(button);
        mRootTable.row();
        return button;
    }

    /**
     * item is final so the anonymous listener can capture it.
     */
    private TextButton addItemButton(String textKey, final int item) {
        return addButton(textKey, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mListener.onMenuItem(item);
            }
        });
    }

    private String soundKey() {
        boolean soundOn = Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME)
                .getBoolean(GameConsts.PR_KEY_SOUND, true);
        return soundOn ? "menu_sound_on.key" : "menu_sound_off.key";
    }

    /**
     * Both the disabled look and touchability are switched, so the buttons neither look nor act
     * usable while signed out.
     */
    public void enableGamesServiceControls(boolean enabled) {
        mLeaderboardsButton.setDisabled(!enabled);
        mLeaderboardsButton.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        mAchievementsButton.setDisabled(!enabled);
        mAchievementsButton.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        mSignInButton.setText(mI18n.get(enabled ? "menu_sign_out.key" : "menu_sign_in.key"));
    }
}

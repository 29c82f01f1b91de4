/*
 * Base for the stages of the game screen. Every instance is built on the single static
 * MaroonedGame.viewport and starts with a root table that fills the stage, to which subclasses add
 * their widgets.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A stage of the game screen on the shared viewport, with a root table filling it.
 */
public class BaseGameStage extends Stage {
    protected final MaroonedGame mGame;
    protected final GameScreen mGameScreen;
    protected final Table mRootTable;

    public BaseGameStage(MaroonedGame game, GameScreen gameScreen) {
        super(MaroonedGame.viewport);
        mGame = game;
        mGameScreen = gameScreen;
        mRootTable = new Table();
        mRootTable.setFillParent(true);
        addActor(mRootTable);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void pause() {
    }

    public void resize(int width, int height) {
        // Because the viewport is shared, each stage's resize updates the same viewport; passing
        // true recentres the camera so the world's origin stays at the lower-left corner.
        getViewport().update(width, height, true);
    }
}

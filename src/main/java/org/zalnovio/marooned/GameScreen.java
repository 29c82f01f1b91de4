/*
 * Keeps a stack of stages and renders only the current one, starting with the menu stage. Input
 * goes through a multiplexer: slot 0 holds a back-key handler and slot 1 the current stage, which
 * setStage swaps by calling hide and then show. Back pops and disposes the top stage, and exits
 * the app once the stack is empty. Menu item codes start a game or open help, about, stats,
 * achievements or leaderboards.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Stack;

public class GameScreen extends ScreenAdapter implements MenuStage.MenuItemListener{
	
	protected final MaroonedGame mMaroonedGame;
	private InputMultiplexer mInputProcessor;
	private BaseGameStage currentStage;
	Stack<BaseGameStage> mStagesStack = new Stack<BaseGameStage>();
	public SoundManager soundManager = new SoundManager();
	private MenuStage mMenuStage;

	public GameScreen(final MaroonedGame maroonedGame) {
		mMaroonedGame = maroonedGame;
		// Catching the back key lets the handler below pop stages.
		Gdx.input.setCatchBackKey(true);
		mInputProcessor = new InputMultiplexer();
		
		mInputProcessor.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Input.Keys.BACK ) {
					popStage();
				} 
				// Returning false lets the key still reach the current stage.
				return false;
			}
		});
		Gdx.input.setInputProcessor(mInputProcessor);
		mMenuStage = new MenuStage(mMaroonedGame, this, this);
		// The first push runs hide with only the back handler present, hence the size check there.
		pushStage(mMenuStage);
	}
	private void pushStage(BaseGameStage stage) {
		mStagesStack.push(stage);
		setStage(stage);
	}
	
	private void setStage(BaseGameStage stage) {
		hide();
        currentStage = stage;
        show();
	}
	
	@Override 
	public void dispose() {
		// Disposes the stages still stacked; popped ones were disposed in popStage.
		for (BaseGameStage stage : mStagesStack) {
			stage.dispose();
		}
		soundManager.dispose();
	}
	
	public void enableGamesService(boolean enabled) {
		mMenuStage.enableGamesServiceControls(enabled);
	}
	
	public Stage getStage() { 
		return currentStage; 
	}

	
	@Override 
	public void hide() {
		if (mInputProcessor.size() > 1) {
			mInputProcessor.removeProcessor(1);
		}
	}
	
	@Override
	public void onMenuItem(int type) {
		// Other codes do nothing here.
		switch(type) {
			case 0:
				startGame();
				break;
			case 1:
				mMaroonedGame.showHelp();
				break;
			case 2:
				soundManager.play(SoundManager.SOUND_CLICK);
				new AboutDialog(mMaroonedGame.mAssetsManager).show(currentStage);
				break;
			case 5:
				soundManager.play(SoundManager.SOUND_CLICK);
				new StatsDialog(mMaroonedGame.mAssetsManager).show(currentStage);
				break;
			case 7:
				mMaroonedGame.showAchievements();
				break;
			case 6:
				mMaroonedGame.showLeaderboards();
				break;

		}
	}
	
	
	@Override 
	public void pause() {
		currentStage.pause();
	}
	
	public void popStage() {
		// Ads are switched off on every back press.
		mMaroonedGame.showAds(false);
		if (mStagesStack.size() > 0) {
			mStagesStack.pop().dispose();
			if (mStagesStack.size() > 0) {
				// The stage below was not disposed when covered, so it becomes current again.
				setStage(mStagesStack.peek());
				return;
			}
		}
		// Reached once the last stage has been popped.
		Gdx.app.exit();
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		currentStage.act(delta);
		currentStage.draw();
	}
	
	@Override 
	public void resize (int width, int height) {
		// The shared viewport is updated before the stage resizes.
		MaroonedGame.viewport.update(width, height);
		currentStage.resize(width, height);
	}
	
	@Override 
	public void resume() {

	}
	
	@Override 
	public void show() {
		mInputProcessor.addProcessor(1, currentStage);
	}
	
	public void startGame() {
		// A start request while a game stage is current is ignored.
		if( !( currentStage instanceof GameStage )) {
			mMaroonedGame.showAds(true);
			pushStage(new GameStage(mMaroonedGame, this));
		}
	}
}

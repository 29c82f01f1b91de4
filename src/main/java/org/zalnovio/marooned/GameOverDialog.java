/*
 * Modal end-of-game window laid out as a four-column table. It shows a heading, then either a loss
 * message when life points are zero or less, or a breakdown of victory points, life points, cards
 * divided by 4 and their total. Both buttons remove the window and pass item codes 3 or 8 to the
 * menu listener. show must be called to size it, fade it in and center it on a stage.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class GameOverDialog extends Window {
	private MenuStage.MenuItemListener mListener;

	/**
	 * The total repeats GameController.score's formula from the values passed in; a cardsCount of
	 * 14 shows "[14/4]=" followed by 3.
	 */
	public GameOverDialog (GameAssets assets, int lifePoints, int victoryPoints, int cardsCount, MenuStage.MenuItemListener listener) {
		super("", assets.skin, "game_over");
		mListener  = listener;
		setModal(true);
		defaults().pad(1, 1, 1, 1);
		
		row();
		// Empty cells spanning all four columns act as spacers.
		add().colspan(4).expandX().height(10);
		row();
		Label gameOverLabel = new Label(assets.i18n.get("game_over.key"), assets.skin);
		gameOverLabel.setAlignment(Align.center);
		add(gameOverLabel).colspan(4).expandX().padLeft(20).padRight(20);

		if (lifePoints <= 0) {
			row();
			add().colspan(4).expandY();
			row();
			Label lostLabel = new Label(assets.i18n.get("game_lost.key"), assets.skin);
			lostLabel.setAlignment(Align.center);
			add(lostLabel).colspan(4).expandX().padLeft(25).padRight(40);
			row();
			add().colspan(4).expandY();
		} else {
			row();
			add(new Label(assets.i18n.get("go_victory_points.key"), assets.skin,
					"game-font", Color.BROWN)).padLeft(40).colspan(3).left().expandX();
			add(new Label(Integer.toString(victoryPoints), assets.skin, "game-font",
					Color.BROWN)).padRight(40).left();
			row();
			add(new Label(assets.i18n.get("go_life_points.key"),
					assets.skin, "game-font", Color.BROWN)).padLeft(40).colspan(3).left()
					.expandX();
			add(new Label(Integer.toString(lifePoints), assets.skin, "game-font",
					Color.BROWN)).padRight(40).left();
			// Integer division drops leftover cards, so 15 cards still give 3 points.
			int playedCardsPoints = cardsCount / 4;
			row();
			// Spans two columns so the formula cell and the value fill the row's four, matching
			// the three-plus-one rows.
			add(new Label(assets.i18n.get("go_played_cards.key"),
					assets.skin, "game-font", Color.BROWN)).padLeft(40).colspan(2).left()
					.expandX();
			add(new Label(String.format("[%d/4]=", cardsCount), assets.skin, "game-font",
					Color.BROWN)).right();
			add(new Label(Integer.toString(playedCardsPoints), assets.skin, "game-font",
					Color.BROWN)).padRight(40).left();
	
			row();
			add(new Label(assets.i18n.get("go_total_score.key"),
					assets.skin)).padLeft(40).colspan(3).left().expandX();
			add(new Label(Integer.toString(lifePoints + victoryPoints + playedCardsPoints),
					assets.skin)).padRight(40).left();
		}

		// Two buttons plus two empty cells keep the four-column grid.
		row().height(80).padTop(5);
		TextButton menuButton = new TextButton(assets.i18n.get("button_menu.key"), assets.skin);
		menuButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The window removes itself before calling the listener, in both buttons.
				remove();
				mListener.onMenuItem(3);
			}
		});
		add(menuButton).padLeft(50).padRight(30);

		TextButton okButton = new TextButton(assets.i18n.get("button_ok.key"), assets.skin);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
				mListener.onMenuItem(8);
			}
		});
		add(okButton).padLeft(30).padRight(30);
		add().padLeft(10).padRight(60);
		add();
		row();
		add().colspan(4).expandX().height(35);
	}

	public void show(Stage stage) {
		// pack() sizes the window to its content; the centering below needs that size. Example: a
		// stage of 800x480 and a window of 500x300 give position (150, 90).
		pack();
		stage.addActor(this);
		stage.setKeyboardFocus(this);
		stage.setScrollFocus(this);

		// Starts fully transparent and fades in over 0.4 seconds.
		addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.fade)));

		setPosition(Math.round((stage.getWidth()-getWidth())/2), Math.round((stage.getHeight()-getHeight())/2));
	}
}

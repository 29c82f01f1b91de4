/*
 * Builds a modal window with a centred title row, a body text row and an OK button whose click
 * removes the window from its stage. show lays the window out, adds it to a stage with keyboard
 * and scroll focus, fades it in and centres it. Subclasses reuse the layout by passing their own
 * title and text to the protected constructor.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Modal window with a title, a text and an OK button that closes it.
 */
public class AboutDialog extends Window {

	public AboutDialog(GameAssets assets) {
		this(assets, assets.i18n.get("about_title.key"), assets.i18n.get("about_text.key"));
	}

	protected AboutDialog(GameAssets assets, String title, String text) {
		// The window's own title stays empty because the label in the first row shows the title,
		// under the skin's game_over window style.
		super("", assets.skin, "game_over");
		setModal(true);
		defaults().pad(10, 40, 10, 40);

		row();
		Label titleLabel = new Label(title, assets.skin);
		titleLabel.setAlignment(Align.center);
		add(titleLabel).expandX().padTop(30);
		row();
		add(new Label(text, assets.skin, "card"));

		row().height(80);
		TextButton okButton = new TextButton(assets.i18n.get("button_ok.key"), assets.skin);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
			}
		});
		add(okButton).width(160).padBottom(30);
	}

	public void show(Stage stage) {
		// pack first so the width and height used for centering below are known.
		pack();
		stage.addActor(this);
		stage.setKeyboardFocus(this);
		stage.setScrollFocus(this);

		// Alpha is set to 0 first so the window is not drawn fully opaque before the 0.4-second
		// fade begins.
		addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.fade)));

		// Rounded to whole units: a 1280-wide stage and a 501-wide window give (1280 - 501) / 2 =
		// 389.5, so the window is placed at 390.
		setPosition(Math.round((stage.getWidth()-getWidth())/2), Math.round((stage.getHeight()-getHeight())/2));
	}
}

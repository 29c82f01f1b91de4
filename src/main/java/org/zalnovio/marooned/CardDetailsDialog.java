/*
 * Shows a large modal view of one card: a texture from big_cards/<name>.png with a name label, an
 * optional hint and an optional description laid over it, their text keys and positions read from
 * the matching JSON file. One click listener is shared by every layer, so a click anywhere on the
 * card closes the dialog and disposes the texture. Construct it, then call show to size, centre
 * and fade it in on a stage.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;

public class CardDetailsDialog extends Window {
    public CardDetailsDialog(GameAssets aGameAssets, String aCardFileName) {
        super("", aGameAssets.skin, "card_details");

        setModal(true);

        I18NBundle i18n = aGameAssets.i18n;
        Skin skin = aGameAssets.skin;

        String cardFileName = "big_cards/" + aCardFileName;
        // The texture belongs to this dialog; the click listener disposes it when the dialog
        // closes.
        final Texture cardTexture = new Texture(cardFileName + ".png");

        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CardDetailsDialog.this.remove();
                cardTexture.dispose();
            }
        };

        WidgetGroup stack = new WidgetGroup();

        Image cardBg = new Image(cardTexture);
        cardBg.addListener(clickListener);
        stack.addActor(cardBg);

        // Reads big_cards/<name>.json, beside the image.
        CardDetails details = CardDetails.loadCard(cardFileName);

        Label nameLabel = new Label(i18n.get(details.nameKey), skin);
        // Centres the name across the 414-wide big card, with its y taken from the JSON.
        nameLabel.setPosition((GameConsts.DETAILED_CARD_WIDTH - nameLabel.getWidth()) / 2, details.nameY);
        nameLabel.addListener(clickListener);
        stack.addActor(nameLabel);

        // hintPoint and descriptionPoint give the top-left corner of their text, so y minus the
        // label height yields the bottom-left that setPosition expects; each point is read only
        // when its key is present.
        if (details.hintKey != null) {
            Label hintLabel = new Label(i18n.get(details.hintKey), skin, "game-font", Color.BROWN);
            hintLabel.setPosition(details.hintPoint[0], details.hintPoint[1] - hintLabel.getHeight());
            hintLabel.addListener(clickListener);
            stack.addActor(hintLabel);
        }

        if (details.descriptionKey != null) {
            Label descriptionLabel = new Label(i18n.get(details.descriptionKey), skin, "card");
            descriptionLabel.setPosition(details.descriptionPoint[0], details.descriptionPoint[1] - descriptionLabel.getHeight());
            descriptionLabel.addListener(clickListener);
            stack.addActor(descriptionLabel);
        }

        row();
        // The single cell is sized exactly to the card texture.
        add(stack).width(cardBg.getWidth()).height(cardBg.getHeight());
    }

    public void show(Stage aStage) {
        // Packs first so getWidth and getHeight are final before the centring below.
        pack();

        aStage.addActor(this);
        aStage.setKeyboardFocus(this);
        aStage.setScrollFocus(this);

        // Starts fully transparent and fades in over 0.4 s.
        addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.fade)));

        // Rounds to whole units: a 415-wide dialog on a 768-wide stage lands at x = round(176.5) =
        // 177.
        setPosition(Math.round((aStage.getWidth() - getWidth()) / 2), Math.round((aStage.getHeight() - getHeight()) / 2));
    }
}

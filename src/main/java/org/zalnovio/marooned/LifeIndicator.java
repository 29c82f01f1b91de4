/*
 * Ship slot that also shows a life icon with the current life points as a centred brown label,
 * updated through setValue.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LifeIndicator extends ShipIndicator {
    private Label mLabel;

    public LifeIndicator(GameAssets assets, float width) {
        super(width, GameConsts.SHIP_CELL_HEIGHT);

        // Icon

        Image lifeIndicatorImage = new Image(assets.skin.getDrawable("life_indicator"));
        // Icon and label are both centred across the slot width; the icon sits 3 units up and the
        // label 30.
        lifeIndicatorImage.setPosition((mWidth - lifeIndicatorImage.getWidth())/ 2 , 3);
        mStack.addActor(lifeIndicatorImage);

        // Label

        mLabel = new Label("15", assets.skin, "indicator");
        mLabel.setAlignment(Align.center);
        mLabel.setColor(Color.BROWN);

        mLabel.setPosition((mWidth - mLabel.getWidth())/ 2 , 30);
        mStack.addActor(mLabel);
    }

    public void setValue(int value) {
        mLabel.setText(Integer.toString(value));
    }
}

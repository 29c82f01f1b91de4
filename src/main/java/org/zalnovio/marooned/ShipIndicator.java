/*
 * One slot of the ring: a fixed-size WidgetGroup that holds the ship image while the ship is
 * there. setShip adds the image centred, removeShip takes it out, and actor() gives the group to
 * whatever lays out the ring.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

/**
 * A slot of the ring around the board, where the ship is shown while it is there.
 */
public class ShipIndicator {
    protected float mWidth;
    protected WidgetGroup mStack;
    private float mHeight;
    private Image mShip;

    public ShipIndicator(float width, float height) {
        mWidth = width;
        mHeight = height;
        mStack = new WidgetGroup();
        mStack.setSize(width, height);
    }

    public Actor actor() {
        return mStack;
    }

    /**
     * Does nothing when no ship is held, so calling it twice is harmless.
     */
    public void removeShip() {
        if (mShip != null) {
            mStack.removeActor(mShip);
            mShip = null;
        }
    }

    /**
     * Puts the ship in the middle of the slot.
     */
    public void setShip(Image ship) {
        mShip = ship;
        // With a 100 by 60 slot and a 40 by 40 ship, the ship goes to (30, 10). The image's size
        // must already be set.
        mShip.setPosition((mWidth - mShip.getWidth()) / 2, (mHeight - mShip.getHeight()) / 2);
        mStack.addActor(mShip);
    }
}

/*
 * Holds one card's two Side definitions, loaded from JSON, plus the state of a game in progress:
 * which side is up and the remaining life points of each side. Every getter except lifePoints
 * reads the side that is currently up. lifePoints reads a per-side copy instead, which
 * clearLifePoints zeroes and restoreLifePoints refills from the definition. Until reset runs, both
 * copies are 0 and the front is up.
 */
package org.zalnovio.marooned;

/**
 * A card with two sides read from cards.json: the front, face up when drawn, and the back, face up
 * after a rotation. Life points are kept per side; a side's points can be cleared once paid.
 */
public class Card {
    /**
     * One side. Field names must match the JSON keys.
     */
    public static class Side {
        /**
         * SoundManager.playCardSound switches on this value to choose a sound.
         */
        public int code;
        public int lifePoints;
        public int victoryPoints;
        /**
         * The code that must be face up among played cards for this side to turn; -1 for none.
         */
        public int rotationDependency = -1;
        public String rotateConditionTextKey;
        public String imageFile;
        public String nameKey;
        /**
         * Used when the JSON gives no nameY.
         */
        public float nameY = 100;
        public String rotationHintKey;
        /**
         * Top-left corner of the hint, and of the rotation area below it.
         */
        public float hintX = GameConsts.CARD_WIDTH - GameConsts.ROTATE_AREA_WIDTH;
        /**
         * By default the hint's corner is at x = CARD_WIDTH - ROTATE_AREA_WIDTH, y = CARD_HEIGHT,
         * which puts the rotation area in the card's top-right corner.
         */
        public float hintY = GameConsts.CARD_HEIGHT;
    }

    public Side front;
    public Side back;
    private boolean mIsBackUp;
    /**
     * Copies of front.lifePoints and back.lifePoints, so clearing them leaves the definitions
     * available for restoreLifePoints and reset.
     */
    private int mFrontLifePoints;
    private int mBackLifePoints;

    private Side side() {
        return mIsBackUp ? back : front;
    }

    /**
     * Only the side that is up is zeroed; the other side keeps its points.
     */
    public void clearLifePoints() {
        if (mIsBackUp) {
            mBackLifePoints = 0;
        } else {
            mFrontLifePoints = 0;
        }
    }

    public int code() {
        return side().code;
    }

    public float hintX() {
        return side().hintX;
    }

    public float hintY() {
        return side().hintY;
    }

    public String imageFile() {
        return side().imageFile;
    }

    /**
     * The square of ROTATE_AREA_WIDTH under the hint's top-left corner, in the card's coordinates.
     */
    public boolean isRotationArea(float x, float y) {
        // Edges are inclusive and y grows upward from the hint corner down by one area width. For
        // example, with the corner at (150, 300) and a width of 50, the point (160, 280) is inside
        // and (160, 310) is not.
        return x >= hintX() && x <= hintX() + GameConsts.ROTATE_AREA_WIDTH
                && y <= hintY() && y >= hintY() - GameConsts.ROTATE_AREA_WIDTH;
    }

    public int lifePoints() {
        return mIsBackUp ? mBackLifePoints : mFrontLifePoints;
    }

    public String nameKey() {
        return side().nameKey;
    }

    public float nameY() {
        return side().nameY;
    }

    public void reset() {
        mIsBackUp = false;
        // Both sides get their full points back, not only the side that is up.
        mFrontLifePoints = front.lifePoints;
        mBackLifePoints = back.lifePoints;
    }

    public void restoreLifePoints() {
        if (mIsBackUp) {
            mBackLifePoints = back.lifePoints;
        } else {
            mFrontLifePoints = front.lifePoints;
        }
    }

    public void rotate() {
        // Turning the card leaves the life points alone; each side keeps its own value.
        mIsBackUp = !mIsBackUp;
    }

    public String rotateConditionTextKey() {
        return side().rotateConditionTextKey;
    }

    public int rotationDependency() {
        return side().rotationDependency;
    }

    public String rotationHintKey() {
        return side().rotationHintKey;
    }

    public int victoryPoints() {
        return side().victoryPoints;
    }
}

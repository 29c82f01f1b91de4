/*
 * Builds the two TemporalActions of a card flip. flipOut shrinks an actor's width to 0 while
 * moving its x toward the centre. flipIn grows it back from the centre to its full width. Both go
 * through flip, which interpolates x and width together over the duration.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * The two halves of a card flip: the actor narrows to its centre, then widens back.
 */
public class CardActions {

    /**
     * Narrows the actor at x and of the given width to width 0 at its centre.
     */
    public static Action flipOut(float x, float width, float duration) {
        // With x 100 and width 200, x moves from 100 to 200 while the width falls from 200 to 0.
        // Halfway through, x is 150 and the width is 100, so the centre stays at 200 the whole
        // time.
        return flip(x, width, x + width / 2, 0, duration);
    }

    /**
     * Widens the actor from width 0 at the centre back to the given width at x.
     */
    public static Action flipIn(float x, float width, float duration) {
        return flip(x + width / 2, 0, x, width, duration);
    }

    private static Action flip(final float fromX, final float fromWidth, final float toX,
                               final float toWidth, float duration) {
        return new TemporalAction(duration) {
            @Override
            protected void update(float percent) {
                // percent runs from 0 to 1 as TemporalAction advances it. Moving x and width
                // linearly together keeps the centre fixed.
                target.setX(fromX + (toX - fromX) * percent);
                target.setWidth(fromWidth + (toWidth - fromWidth) * percent);
            }
        };
    }
}

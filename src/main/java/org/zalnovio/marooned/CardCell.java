/*
 * Builds one grid cell as a stack of actors: a fixed background, the card image, a name label and
 * a hint label, with an optional feet image placed on top. Touches on the first four actors become
 * row-and-column callbacks on one listener, sorted into a plain tap, a rotate-area tap or a long
 * tap. setCard, update and rotate draw from mCard, which must be non-null there, while reset
 * empties the cell.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class CardCell {
    /**
     * Receives every touch from a cell as that cell's row and column, never the Card itself.
     */
    public static interface OnCardCellListener {
        public void onCardCellTap(int aRow, int aCol);

        public void onCardCellRotateAreaTap(int aRow, int aCol);

        public void onCardLongTap(int aRow, int aCol);
    }

    private Label mHintLabel;
    private Label mNameLabel;
    /**
     * Null when no feet image is shown; setFeet and removeFeet keep this in step with mStack's
     * children.
     */
    private Image mFeetImage;
    private GameAssets mGameAssets;
    private ActorGestureListener mActorListener;
    private WidgetGroup mStack;
    private OnCardCellListener mListener;
    public Image mCardBg;
    private int mRow;
    private int mCol;
    /**
     * Null means the cell is empty; every touch handler except the background click checks it
     * before reporting.
     */
    public Card mCard;

    public CardCell(GameAssets aGameAssets, int aRow, int aCol, OnCardCellListener aListener) {
        mGameAssets = aGameAssets;
        mRow = aRow;
        mCol = aCol;
        mListener = aListener;

        mStack = new WidgetGroup();
        mStack.setWidth(GameConsts.CARD_WIDTH);
        mStack.setHeight(GameConsts.CARD_HEIGHT);

        // In libGDX's argument order: a 20-unit tap square, 1.1 s between multi-taps, a 0.6 s long
        // press and a 0.15 s fling delay; the two labels use the same values so a touch behaves
        // alike wherever it lands.
        mActorListener = new ActorGestureListener(20, 1.1f, 0.6f, 0.15f) {
            @Override
            public boolean longPress(Actor aActor, float aX, float aY) {
                if (mCard != null) {
                    mListener.onCardLongTap(mRow, mCol);
                }
                // Returning true marks the long press as handled, so releasing the finger does not
                // also fire tap.
                return true;
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                if (mCard == null) return;

                // x and y are in mCardBg's local coordinates; the Card decides whether they fall
                // inside its rotation area.
                if (mCard.isRotationArea(x, y)) {
                    mListener.onCardCellRotateAreaTap(mRow, mCol);
                } else {
                    mListener.onCardCellTap(mRow, mCol);
                }
            }
        };

        // Bottom layer; with no card, mCardBg has no drawable and packs to zero size, so touches
        // reach this background and report a tap even on an empty cell.
        Image cellBg = new Image(mGameAssets.skin.getDrawable("cellbg"));
        cellBg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mListener.onCardCellTap(mRow, mCol);
            }
        });
        mStack.addActor(cellBg);

        mCardBg = new Image();
        mCardBg.addListener(mActorListener);
        mStack.addActor(mCardBg);

        mNameLabel = new Label("", mGameAssets.skin, "card");
        mNameLabel.setAlignment(Align.center);
        mNameLabel.addListener(new ActorGestureListener(20, 1.1f, 0.6f, 0.15f) {
            @Override
            public boolean longPress(Actor aActor, float aX, float aY) {
                if (mCard != null) {
                    mListener.onCardLongTap(mRow, mCol);
                }
                return true;
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                if (mCard != null) {
                    mListener.onCardCellTap(mRow, mCol);
                }
            }
        });
        mStack.addActor(mNameLabel);

        mHintLabel = new Label("", mGameAssets.skin, "hint");
        mHintLabel.addListener(new ActorGestureListener(20, 1.1f, 0.6f, 0.15f) {
            @Override
            public boolean longPress(Actor aActor, float aX, float aY) {
                if (mCard != null) {
                    mListener.onCardLongTap(mRow, mCol);
                }
                return true;
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Unlike the name label, a tap on the hint text counts as a rotate-area tap.
                if (mCard != null) {
                    mListener.onCardCellRotateAreaTap(mRow, mCol);
                }
            }
        });
        mStack.addActor(mHintLabel);

        // Starts the cell empty, with no card, feet or label text.
        reset();
    }

    /**
     * Redraws both image and labels from mCard, so mCard must be non-null.
     */
    private void setCard() {
        setCardBg();
        setCardLabels();
    }

    private void setCardBg() {
        mCardBg.setDrawable(mGameAssets.skin.getDrawable(mCard.imageFile()));
        // Sizes the image to the drawable's own size.
        mCardBg.pack();
    }

    public Actor actor() {
        return mStack;
    }

    public void clearLabels() {
        mNameLabel.setText(null);
        mNameLabel.pack();
        mHintLabel.setText(null);
        mHintLabel.pack();
    }

    public int col() {
        return mCol;
    }

    public boolean hasCard() {
        return mCard != null;
    }

    public void removeFeet() {
        if (mFeetImage != null) {
            mStack.removeActor(mFeetImage);
            mFeetImage = null;
        }
    }

    public void reset() {
        mCard = null;
        removeFeet();
        // Stops any flip still running, so its queued runnables cannot call setCardBg after mCard
        // becomes null.
        mCardBg.clearActions();
        mCardBg.setDrawable(null);
        mCardBg.pack();
        clearLabels();
    }

    /**
     * Flips the card image shut and open again in two 0.5 s halves, swapping in mCard's current
     * image in the middle; labels stay hidden during the flip and are redrawn before r, if given,
     * runs last.
     */
    public void rotate(Runnable r) {
        clearLabels();
        SequenceAction flipAction = new SequenceAction(
            CardActions.flipOut(mCardBg.getX(), GameConsts.CARD_WIDTH, 0.5f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    setCardBg();
                    // The flip-in starts from a zero-width sliver at the centre, x = 138 / 2 = 69.
                    mCardBg.setX(GameConsts.CARD_WIDTH_HALF);
                    mCardBg.setWidth(0);
                }
            }),
            CardActions.flipIn(0, GameConsts.CARD_WIDTH, 0.5f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    setCardLabels();
                }
            })
            );
        if (r != null) {
            flipAction.addAction(Actions.run(r));
        }
        mCardBg.addAction(flipAction);
    }

    public int row() {
        return mRow;
    }

    /**
     * aCard must not be null, since setCardBg reads its image name at once.
     */
    public void setCard(Card aCard) {
        mCard = aCard;
        setCard();
    }

    public void setCardLabels() {
        clearLabels();

        String nameKey = mCard.nameKey();
        if (nameKey != null) {
            String name = mGameAssets.i18n.get(nameKey);
            mNameLabel.setText(name);
            mNameLabel.pack();
            // Centres the name across the card: a label 80 wide gets x = (138 - 80) / 2 = 29,
            // while its y comes from the Card.
            mNameLabel.setPosition((GameConsts.CARD_WIDTH - mNameLabel.getWidth()) / 2, mCard.nameY());
        }

        String hintKey = mCard.rotationHintKey();
        if (hintKey != null) {
            mHintLabel.setText(mGameAssets.i18n.get(hintKey));
            mHintLabel.pack();
            // The hint is anchored by its top-left corner, so longer text grows downward from the
            // Card's hint point.
            mHintLabel.setPosition(mCard.hintX(), mCard.hintY(), Align.topLeft);
        }

        // Re-adding the existing feet image moves it to the end of mStack's children, so it still
        // draws above the other layers.
        if (mFeetImage != null) {
            setFeet(mFeetImage);
        }
    }

    /**
     * Places the image at the fixed offset (37, 25) and adds it last; any feet image already shown
     * should be removed first, since this overwrites mFeetImage without removing that actor.
     */
    public void setFeet(Image aFeetImage) {
        mFeetImage = aFeetImage;
        mFeetImage.setPosition(GameConsts.FEET_X, GameConsts.FEET_Y);
        mStack.addActor(mFeetImage);
    }

    public void update() {
        setCard();
    }
}

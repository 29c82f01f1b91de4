/*
 * Builds the playing screen, a 4×4 card board framed by twenty ship slots, and drives it from
 * player taps and GameController callbacks. Cell taps go to the controller, which returns cards
 * and calls back into this stage for rotations, mirages and ship moves; the stage animates those
 * and keeps the life counter current. mActionsCount tracks animations still running: while it is
 * above zero taps are ignored, and game over waits until it drops to zero. When a game ends, stats
 * are saved and a dialog is shown, and the next board tap or the New game button resets everything
 * through startGame.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

public class GameStage extends BaseGameStage implements CardCell.OnCardCellListener, GameController.GameEventsListener, MenuStage.MenuItemListener {
    /**
     * Indexed [row][column]; all sixteen cells are created in createField and reused across games.
     */
    private CardCell[][] mCardCells;
    private CardsDeck mCardsDeck;
    private GameController mGameController;
    private StatsManager mStatsManager;
    private Table mGameTable;
    /**
     * Slots are numbered clockwise from the top-left corner: 0–5 top row, 6–9 right column going
     * down, 10–15 bottom row from right to left, 16–19 left column going up.
     */
    private ShipIndicator[] mShipIndicators = new ShipIndicator[20];
    private LifeIndicator mLifeIndicator;
    /**
     * Cell the player last moved onto; null before the first move of a game, which lets that move
     * go anywhere.
     */
    private CardCell mCurrentCell;
    /**
     * Set when a card is rotated and cleared by the next move, so the player gets one manual
     * rotation per move.
     */
    private boolean mCardWasRotated;
    private Image mFeetImage;
    /**
     * Ship image and the slot showing it are set and cleared together; updateShipPosition and
     * shipDocked rely on the slot being non-null whenever a ship is shown.
     */
    private Image mShip;
    private ShipIndicator mShipIndicator = null;
    /**
     * Set at game over and consumed by the next startGame, which shows the interstitial then.
     */
    private boolean mShouldShowInterstitial = false;
    /**
     * Incremented when a card animation starts and decremented in its completion callback.
     */
    private int mActionsCount;

    public GameStage(MaroonedGame game, GameScreen gameScreen) {
        super(game, gameScreen);
        // The skin must already be loaded here, since the background and every cell read from it.
        mRootTable.setBackground(mGame.mAssetsManager.skin.getTiledDrawable("game_screen_bg"));

        mCardsDeck = CardsDeck.loadCards();
        mGameController = new GameController(this);
        mStatsManager = new StatsManager();

        // The field must exist before startGame, which resets every cell.
        createField();
        startGame();
    }

    private void createField() {
        // Lays out the root table as an empty banner-height row, the game table and a row of
        // buttons; the game table is a 6×6 grid with ship slots on the outer ring and card cells
        // in the centre.
        int FIELD_SIZE = 4;
        mCardCells = new CardCell[FIELD_SIZE][FIELD_SIZE];

        mRootTable.defaults().pad(0);
        mRootTable.add().expandX().height(MaroonedGame.AD_BANNER_HEIGHT);
        mRootTable.row();
        mGameTable = new Table();
        mRootTable.add(mGameTable).expand();

        //------- first row
        mGameTable.row().height(GameConsts.SHIP_CELL_HEIGHT);
        for (int i = 0; i < mShipIndicators.length; ++i) {
            // Slots above or below a card column (1–4, 11–14) are card-wide and the rest ship-cell
            // wide; top and bottom rows (0–5, 10–15) are ship-cell high and the side columns card
            // high. Slot 7, for example, is ship-cell wide and card high.
            float width = ((i >= 1 && i <= 4) || (i >= 11 && i <= 14) ? GameConsts.CARD_WIDTH : GameConsts.SHIP_CELL_HEIGHT);
            float height = ((i >= 0 && i <= 5) || (i >= 10 && i <= 15) ? GameConsts.SHIP_CELL_HEIGHT : GameConsts.CARD_HEIGHT);
            mShipIndicators[i] = new ShipIndicator(width, height);
        }
        mGameTable.add(mShipIndicators[0].actor()).width(GameConsts.SHIP_CELL_HEIGHT);
        for (int i = 1; i <= 4; ++i) {
            mGameTable.add(mShipIndicators[i].actor()).width(GameConsts.CARD_WIDTH);
        }

        mGameTable.add(mShipIndicators[5].actor()).width(GameConsts.SHIP_CELL_HEIGHT);
        //------- other rows
        int sideIndex = 6;
        for (int row = 0; row < FIELD_SIZE; row++) {
            mGameTable.row().height(GameConsts.CARD_HEIGHT);
            // The left column runs bottom to top: sideIndex 6..9 gives slots 19, 18, 17, 16.
            mGameTable.add(mShipIndicators[25 - sideIndex].actor()).width(GameConsts.SHIP_CELL_HEIGHT);
            for (int column = 0; column < FIELD_SIZE; column++) {
                mCardCells[row][column] = new CardCell(mGame.mAssetsManager, row, column, this);
                mGameTable.add(mCardCells[row][column].actor()).width(GameConsts.CARD_WIDTH);
            }
            // The right column runs top to bottom, sideIndex 6..9.
            mGameTable.add(mShipIndicators[sideIndex].actor()).width(GameConsts.SHIP_CELL_HEIGHT);
            sideIndex += 1;
        }

        //--------- last row
        mGameTable.row().height(GameConsts.SHIP_CELL_HEIGHT);
        mLifeIndicator = new LifeIndicator(mGame.mAssetsManager, GameConsts.SHIP_CELL_HEIGHT);
        // The bottom-left corner slot is replaced by the life indicator, so a ship placed on slot
        // 15 is set on it.
        mShipIndicators[15] = mLifeIndicator;
        mGameTable.add(mShipIndicators[15].actor()).width(GameConsts.SHIP_CELL_HEIGHT).height(GameConsts.SHIP_CELL_HEIGHT);
        // Adding 14 down to 11 from left to right keeps the numbering running clockwise along the
        // bottom.
        for (int i = 14; i >= 11; --i) {
            mGameTable.add(mShipIndicators[i].actor()).width(GameConsts.CARD_WIDTH);
        }
        mGameTable.add(mShipIndicators[10].actor()).width(GameConsts.SHIP_CELL_HEIGHT).height(GameConsts.SHIP_CELL_HEIGHT);

        // One feet image is shared and moved from cell to cell on each move.
        mFeetImage = new Image(mGame.mAssetsManager.skin.getDrawable("feet"));

        // New game (item 0) and share (item 4), in a row under the board.
        mRootTable.row();
        Table buttons = new Table();
        buttons.defaults().width(240).height(80).pad(10);
        // Item numbers match the cases in onMenuItem, so these buttons act like the matching menu
        // entries.
        for (final int item : new int[]{0, 4}) {
            TextButton button = new TextButton(mGame.mAssetsManager.i18n.get(
                    item == 0 ? "button_new_game.key" : "button_share.key"), mGame.mAssetsManager.skin);
            button.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onMenuItem(item);
                }
            });
            buttons.add(button);
        }
        mRootTable.add(buttons);
    }

    /**
     * Runs when an animation finishes; once the last one ends and the controller reports game
     * over, the deferred game over happens here.
     */
    private synchronized void decActionsCount() {
        --mActionsCount;
        if (mActionsCount <= 0 && mGameController.isGameOver()) {
            gameOver();
        }
    }

    private void gameOver() {
        final int lifePoints = mGameController.lifePoints();

        // The result is recorded locally first so the totals passed on to the platform include
        // this game.
        mStatsManager.saveStat(lifePoints, mGameController.isTreasureFound(), mGameController.score());
        mGame.saveGlobalStats(mStatsManager.totalGames(), mStatsManager.lostGames(),
                mStatsManager.foundGames(), lifePoints, mGameController.score());

        // Only a lost game (life at or below zero) can schedule an interstitial, with a
        // one-in-four chance.
        mShouldShowInterstitial = (lifePoints <= 0) && (Math.random() <= 0.25);
        mGameScreen.soundManager.play(lifePoints <= 0 ? SoundManager.SOUND_GAME_LOST : SoundManager.SOUND_VICTORY);

        new GameOverDialog(mGame.mAssetsManager, lifePoints,
                mGameController.victoryPoints(), mGameController.playedCardsCount(), this)
                .show(this);
    }

    private synchronized void incActionsCount() {
        ++mActionsCount;
    }

    private boolean isTurnAllowed(int row, int col) {
        // Any cell passes on the first move; after that only the four orthogonal neighbours do.
        // From (1,2), cells (1,1), (1,3), (0,2) and (2,2) pass, while (2,3) and (1,2) itself fail.
        return (mCurrentCell == null) ||
                (row == mCurrentCell.row() && (col == mCurrentCell.col() - 1 || col == mCurrentCell.col() + 1)) ||
                (col == mCurrentCell.col() && (row == mCurrentCell.row() - 1 || row == mCurrentCell.row() + 1));
    }

    private FileHandle makeScreenShot() {
        final int w = Gdx.graphics.getBackBufferWidth();
        final int h = Gdx.graphics.getBackBufferHeight();

        // Reads the whole back buffer as RGBA bytes, flipped so the first row is the top of the
        // image.
        byte[] bb = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
        // Make every pixel fully opaque
        for (int i = 4; i <= bb.length; i += 4) {
            bb[i - 1] = (byte) 255;
        }

        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        BufferUtils.copy(bb, 0, pixmap.getPixels(), bb.length);

        // A fixed local file name, so each share overwrites the previous screenshot.
        FileHandle fh = Gdx.files.local("MaroonedScreen.png");
        PixmapIO.writePNG(fh, pixmap);
        pixmap.dispose();

        return fh;
    }

    private String makeText() {
        // The translated text must take the score as its only format argument.
        return String.format(mGame.mAssetsManager.i18n.get("share_text.key"),
                mGameController.score());
    }

    private void shareResult() {
        // The screenshot is taken before startGame resets the board.
        mGame.shareResults(makeText(), makeScreenShot().path());
        startGame();
    }

    private void startGame() {
        Preferences prefs = Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME);
        // Help opens automatically only until showHelp saves this flag.
        if (!prefs.getBoolean(GameConsts.PR_KEY_IS_HELP_SHOWN, false)) {
            mGame.showHelp();
        }

        mGameScreen.soundManager.play(SoundManager.SOUND_SHIPS_SETS_SAIL);
        mCurrentCell = null;
        mCardWasRotated = false;
        if (mShipIndicator != null) {
            // shipDocked dereferences the current slot, so it runs only while a ship is shown.
            shipDocked();
        }

        mGameController.startGame();
        mCardsDeck.shuffle();

        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                mCardCells[row][column].reset();
            }
        }

        // Resetting the counter makes taps accepted at once in the new game.
        mActionsCount = 0;
        updateLifePointsIndicator();

        if (mShouldShowInterstitial) {
            mShouldShowInterstitial = false;
            mGame.showInterstitial();
        }
    }

    private int updateLifePointsIndicator() {
        final int lifePoints = mGameController.lifePoints();

        mLifeIndicator.setValue(lifePoints);

        // At five or fewer life points an interstitial is preloaded with an 80% chance, so one may
        // be ready if the game is lost.
        if (lifePoints <= 5 && Math.random() <= 0.8) {
            mGame.loadInterstitial();
        }

        return lifePoints;
    }

    private void updateShipPosition() {
        // Must only run while a ship is shown, because the old slot is cleared first. At
        // SHIP_POS_NE and SHIP_POS_SW the image is replaced to face the other way; at other
        // positions the existing image moves to the new slot.
        mShipIndicator.removeShip();
        final int position = mGameController.shipPosition();
        if (position == GameController.SHIP_POS_NE) {
            mShip = new Image(mGame.mAssetsManager.skin.getDrawable("ship_ew"));
        } else if (position == GameController.SHIP_POS_SW) {
            mShip = new Image(mGame.mAssetsManager.skin.getDrawable("ship_we"));
        }

        mShipIndicator = mShipIndicators[position];
        mShipIndicator.setShip(mShip);
    }

    //region MenuStage.MenuItemListener
    @Override
    public void onMenuItem(int item) {
        // Item 0 starts a new game, 4 shares the result, 8 shows a toast, and 3 pops this stage
        // off the game screen; any other value does nothing.
        switch (item) {
            case 0:
                startGame();
                break;
            case 4:
                shareResult();
                break;
            case 8:
                mGame.toastShort(mGame.mAssetsManager.i18n.get("start_new_game.key"));
                break;
            case 3:
                mGameScreen.popStage();
                break;
        }
    }
    //endregion

    //region CardCell.OnCardCellListener
    @Override
    public void onCardCellTap(int row, int col) {
        // Once the game is over, any tap on the board starts a new game.
        if (mGameController.isGameOver()) {
            startGame();
            return;
        }

        // Moves are blocked while a rotation or mirage animation is running.
        if (mActionsCount > 0) {
            return;
        }

        if (isTurnAllowed(row, col)) {
            mCardWasRotated = false;

            if (mCurrentCell != null) {
                mCurrentCell.removeFeet();
            }

            mCurrentCell = mCardCells[row][col];
            Card card = mGameController.makeTurn(row, col);
            // Revisiting a cell keeps the card already there; only an empty cell receives the card
            // from makeTurn.
            if (!mCardCells[row][col].hasCard()) {
                mCardCells[row][col].setCard(card);
            }
            mCardCells[row][col].setFeet(mFeetImage);

            updateLifePointsIndicator();
            // A move that ends the game skips the card sound and auto rotation.
            if (mGameController.isGameOver()) {
                if (mShip != null) {
                    updateShipPosition();
                }
                gameOver();
            } else {
                if (card.code() == 24 && !mGameController.isGameOver()) {
                    mGameScreen.soundManager.playCardSound(24);
                }
                mGameController.checkAutoRotation(row, col);
                // The ship slot is refreshed only after checkAutoRotation, so it reflects the
                // controller's state after both steps.
                if (mShip != null) {
                    updateShipPosition();
                }

                if (!mGameController.isGameOver()) {
                    mGameScreen.soundManager.playCardSound(card.code());
                }
            }
        }
    }

    @Override
    public void onCardCellRotateAreaTap(int row, int col) {
        if (mActionsCount > 0) {
            return;
        }

        // One manual rotation per move; the next cell tap clears the flag.
        if (!mCardWasRotated) {
            if (mGameController.canRotate(row, col)) {
                // The controller updates its state first; cardHasBeenRotated then starts the
                // animation and sets the once-per-move flag.
                mGameController.rotate(row, col);
                cardHasBeenRotated(row, col);
                if (mGameController.isGameOver()) {
                    // While the rotation runs, decActionsCount handles game over when it ends.
                    if (mActionsCount <= 0) {
                        gameOver();
                    }
                } else {
                    mGameScreen.soundManager.playCardSound(mCardCells[row][col].mCard.code());
                }
            } else {
                // When rotation is refused, the controller supplies the text key that explains
                // why.
                mGame.toastShort(mGame.mAssetsManager.i18n.get(mGameController.rotateConditionTextKey(row, col)));
            }
        } else {
            mGame.toastShort(mGame.mAssetsManager.i18n.get("general_rotate_condition.key"));
        }
    }

    @Override
    public void onCardLongTap(int row, int col) {
        new CardDetailsDialog(mGame.mAssetsManager, mCardCells[row][col].mCard.imageFile())
                .show(this);
    }
    //endregion

    //region GameController.GameEventsListener
    @Override
    public void cardHasBeenRotated(final int row, final int col) {
        // Counted as a running action until the cell's rotate animation completes; the callback
        // then updates life points and sound, and releasing the count may end the game.
        incActionsCount();
        mCardCells[row][col].rotate(new Runnable() {
            @Override
            public void run() {
                updateLifePointsIndicator();
                if (!mGameController.isGameOver()) {
                    mGameScreen.soundManager.playCardSound(mCardCells[row][col].mCard.code());
                }
                decActionsCount();
            }
        });
        mCardWasRotated = true;
    }

    @Override
    public void autoRotationFinished() {
        // If animations are still running, decActionsCount ends the game when the last one
        // finishes.
        if (mActionsCount <= 0 && mGameController.isGameOver()) {
            gameOver();
        }
    }

    @Override
    public void mirage(final int row1, final int col1, final int row2, final int col2) {
        // Swaps the cards of two cells: the first cell rotates, then both fade out for one second,
        // exchange cards while hidden, and fade back in. Both cards are read before the animation
        // starts, and a single counted action covers the whole sequence.
        final Card card1 = mCardCells[row1][col1].mCard;
        final Card card2 = mCardCells[row2][col2].mCard;
        incActionsCount();
        mCardCells[row1][col1].rotate(new Runnable() {
            @Override
            public void run() {
                mCardCells[row1][col1].clearLabels();
                mCardCells[row2][col2].clearLabels();

                mCardCells[row1][col1].mCardBg.addAction(Actions.sequence(Actions.fadeOut(1), Actions.fadeIn(1)));
                mCardCells[row2][col2].mCardBg.addAction(Actions.sequence(
                        Actions.fadeOut(1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Cards are exchanged only while both cells are faded out.
                                mCardCells[row1][col1].setCard(card2);
                                mCardCells[row2][col2].setCard(card1);
                            }
                        }),
                        Actions.fadeIn(1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                mCardCells[row1][col1].setCardLabels();
                                mCardCells[row2][col2].setCardLabels();
                                updateLifePointsIndicator();
                                decActionsCount();

                                if (!mGameController.isGameOver()) {
                                    // Auto rotation is checked from the first cell, which now
                                    // holds the second card.
                                    mGameController.checkAutoRotation(row1, col1);
                                }
                            }
                        }))
                );
            }
        });
    }

    @Override
    public void shipDocked() {
        // Callers must ensure a ship is shown, as the slot is dereferenced.
        mShipIndicator.removeShip();
        mShipIndicator = null;
        mShip = null;
    }

    @Override
    public void shipSetsSails(int position) {
        mGameScreen.soundManager.play(SoundManager.SOUND_SHIPS_SETS_SAIL);

        String drawable = "ship_we";
        // Positions from SHIP_POS_NE up to but not including SHIP_POS_SW use the east-west image;
        // all others use the west-east one.
        if (position >= GameController.SHIP_POS_NE && position < GameController.SHIP_POS_SW) {
            drawable = "ship_ew";
        }

        mShip = new Image(mGame.mAssetsManager.skin.getDrawable(drawable));
        mShipIndicator = mShipIndicators[position];
        mShipIndicator.setShip(mShip);
    }
    //endregion
}

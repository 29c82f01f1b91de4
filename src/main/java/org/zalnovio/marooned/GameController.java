/*
 * Runs the rules of a solo card game on a 4x4 table. Each makeTurn does several things: it reveals
 * a new card from the deck into an empty cell or revisits an open one, charges a life point,
 * advances a sailing ship and applies the card's effects. Ship, serpent, sighting, rescue and
 * beacon locations all use one numbering of 20 perimeter slots, 0 to 19, with corners at 0, 5, 10
 * and 15. Rotations, mirages and automatic wear-off change cards and slots, and the listener is
 * told of each visible change. canRotate and checkAutoRotation read the cell recorded by the
 * latest makeTurn, so startGame and then makeTurn must come first.
 */
package org.zalnovio.marooned;

import java.util.Random;

public class GameController{
	/**
	 * Slots run clockwise around the table: 1 to 4 on top, 6 to 9 down the right, 11 to 14 right
	 * to left along the bottom, 16 to 19 up the left. An edge cell usually maps to slot col+1 on
	 * row 0, 6+row on column 3, 14-col on row 3 and 19-row on column 0.
	 */
	static final public int SHIP_POS_NW = 0;
	static final public int SHIP_POS_NE = 5;
	static final public int SHIP_POS_SE = 10;
	static final public int SHIP_POS_SW = 15;
	static final public int SHIP_POS_LAST = 19;
	/**
	 * The same -1 is written literally for unset beacon and sighting slots, which no real slot
	 * matches.
	 */
	static final private int SHIP_POS_NOT_SAILING = -1; 
	static final private int sInitLifePoints = 15;

	/**
	 * cardHasBeenRotated fires only for rotations made through tryToRotate, not for direct calls
	 * to rotate.
	 */
	public interface GameEventsListener {
		void cardHasBeenRotated(int row, int col);
		void shipSetsSails(int shipPosition);
		void shipDocked();
		void mirage(int fromRow, int fromCol, int toRow, int toCol);
		void autoRotationFinished();
	}

	/**
	 * A null cell has not been revealed yet; once filled it stays filled, mirages only swap filled
	 * cells, until startGame clears the table.
	 */
	private Card mCardsTable[][] = new Card[4][4];
	/**
	 * Cards in reveal order; since only an empty cell draws a card, at most 16 entries are used
	 * per game.
	 */
	private Card mUsedCards[]=new Card[16];
	private int mUsedCardsNum;
	private CardsDeck mCardDeck;
	/**
	 * Toggled on every turn once the compass is held; while set, revisiting an opened card refunds
	 * the turn's life point.
	 */
	private boolean mIsExtraTurn;
	/**
	 * Set when the ship reaches the sighting slot while the player stands on the sighting cell;
	 * lets the ship pass the next corner instead of docking.
	 */
	private boolean mContinueSailing;
	private boolean mWithCompass;
	private boolean mIsTreasureFound;
	private int mLifePoints;
	private int mCurrentRow;
	private int mCurrentCol;
	/**
	 * Learned separately from cards 4 and 2; -1 keeps the treasure unfound until both are known,
	 * since no cell index is -1.
	 */
	private int mTreasureRow;
	private int mTreasureCol;
	private int mTableWidth = 4; 
	private int mTableHeight = 4;
	private int mShipPosition;
	private int mKnownRescuedPositions;
	private int mLitBeaconPosition1;
	private int mLitBeaconPosition2;
	private int mSightingPosition;
	private int mSightingRow;
	private int mSightingCol;
	/**
	 * Filled in order up to mKnownRescuedPositions: card 15 adds two mirrored slots, card 29 adds
	 * one.
	 */
	private int mRescuedShipPositions[] = new int[3];
	/**
	 * Slots where a moving ship is pushed one further; 1 or 3 entries are live, as counted by
	 * mSerpentsPosCount.
	 */
	private int mSerpentsPositions[] = new int[3];
	private int mSerpentsPosCount;
	private GameEventsListener mGameEventsListener;

	
	/**
	 * The deck is loaded once; startGame reshuffles the same deck for every game.
	 */
	public GameController(GameEventsListener gameEventsListener) {
		mGameEventsListener = gameEventsListener;
		mCardDeck = CardsDeck.loadCards();
	}

	/**
	 * Called after each rotation. Card 15 on row 1 yields slot 7 on the right and 25-7=18 on the
	 * left, the same row on both sides. Card 17 in column 1 lights slots 2 on top and 15-2=13 on
	 * the bottom, the same column.
	 */
	private void addNewRescuedPositions(int row, int col) {
		switch(mCardsTable[row][col].code()) {
			case 15:
				mRescuedShipPositions[mKnownRescuedPositions++] = SHIP_POS_NE + row + 1;
				mRescuedShipPositions[mKnownRescuedPositions] = SHIP_POS_LAST + 6 - mRescuedShipPositions[mKnownRescuedPositions-1]; 
				mKnownRescuedPositions++;
				break;
			case 17:
				mLitBeaconPosition1 = SHIP_POS_NW + col + 1;
				mLitBeaconPosition2 = SHIP_POS_SW -mLitBeaconPosition1; 
				break;
		}
		// Only non-corner edge cells give a slot; corner and interior cells add nothing.
		if( mCardsTable[row][col].code() == 29) {
			if ((row == 0) && (col > 0) && (col < 3))
				mRescuedShipPositions[mKnownRescuedPositions++] = SHIP_POS_NW + col + 1; 
			if ((row == 3) && (col > 0) && (col < 3))
				mRescuedShipPositions[mKnownRescuedPositions++] = SHIP_POS_SW - col - 1; 
			if ((col == 0) && (row > 0) && (row < 3))
				mRescuedShipPositions[mKnownRescuedPositions++] = SHIP_POS_LAST - row;
			if ((col == 3) && (row > 0) && (row < 3))
				mRescuedShipPositions[mKnownRescuedPositions++] = SHIP_POS_NE + row + 1;
		}
	}
	
		
	/**
	 * Cards 12, 18, 8 and 6 launch the ship from the NE, SE, SW and NW corners, but only when it
	 * is docked, so a moving ship keeps its course.
	 */
	private void checkCard(int row, int col, Card card, boolean isSailing) {
		
		// check if treasure got rotated
		// check if card connected with ship position
		int shipPosition = SHIP_POS_NOT_SAILING;
		switch(card.code()) {
			 case 4:
				 mTreasureRow = row;
				 break;
			 case 2:
				 mTreasureCol = col;
				 break;			 
			 case 12:
				 shipPosition = SHIP_POS_NE;
				 break;
			 case 18:
				 shipPosition = SHIP_POS_SE;
				 break;
			 case 8:
				 shipPosition = SHIP_POS_SW;
				 break;
			 case 6:
				 shipPosition = SHIP_POS_NW;
				 break;
				 
		}
		if ((shipPosition != SHIP_POS_NOT_SAILING) && (!isSailing))
			runShip(shipPosition);
	}

	/**
	 * Moves at most one step even if the new slot also holds a serpent; moveShip calls it a second
	 * time after the corner check.
	 */
	private void checkSerpentPosition() {
		for(int i=0;i<mSerpentsPosCount;i++) {
			if(mShipPosition == mSerpentsPositions[i]) {
				mShipPosition++;
				break;
			}
		}
		
	}

	private void dockShip() {
		mShipPosition = SHIP_POS_NOT_SAILING;
		mGameEventsListener.shipDocked();
	}

	/**
	 * Only edge cells place serpents, replacing those of an earlier mirage. A corner cell, mapping
	 * to 1, 4, 11 or 14, also covers the nearby corner slot and the slot past it; 1 covers 1, 0
	 * and 19.
	 */
	private void fillSerpentPositions(int row, int col) {
		if((row > 0) && (row < 3) && (col > 0) && (col < 3))
			return;
			
		if(row == 0)
			mSerpentsPositions[0] = SHIP_POS_NW + col + 1; 
		else if(row == 3)
			mSerpentsPositions[0] = SHIP_POS_SW - col - 1; 
		else if(col == 0)
			mSerpentsPositions[0] = SHIP_POS_LAST - row; 
		else if(col == 3)
			mSerpentsPositions[0] = SHIP_POS_NE + row + 1;
		// Corner slots 1, 4, 11 and 14 add two extra serpents; the increment after the switch
		// counts slot [0], giving 3, or 1 for other slots.
		mSerpentsPosCount = 0;
		switch(mSerpentsPositions[0]) {
        case 1:
        	mSerpentsPositions[1] = SHIP_POS_NW;
        	mSerpentsPositions[2] = SHIP_POS_LAST;
        	mSerpentsPosCount = 2;
        	break;
        case 4:
        	mSerpentsPositions[1] = SHIP_POS_NE;
        	mSerpentsPositions[2] = SHIP_POS_NE+1;
        	mSerpentsPosCount = 2;
        	break;
        case 11:
        	mSerpentsPositions[1] = SHIP_POS_SE;
        	mSerpentsPositions[2] = SHIP_POS_SE-1;
        	mSerpentsPosCount = 2;
        	break;
        case 14:
        	mSerpentsPositions[1] = SHIP_POS_SW;
        	mSerpentsPositions[2] = SHIP_POS_SW+1;
        	mSerpentsPosCount = 2;
        	break;
		}
		mSerpentsPosCount++;
				
		// A serpent on the sighting slot cancels the sighting.
		for(int i=0;i<mSerpentsPosCount;i++)
			if(mSerpentsPositions[i] == mSightingPosition)
					mSightingPosition = -1;
	}

	/**
	 * Linear scan of revealed cards; a card counts as opened even after being rotated or moved by
	 * a mirage.
	 */
	private boolean isCardOpened(int code) {
		for(int i=0;i<mUsedCardsNum;i++) 
			if(mUsedCards[i].code() == code)
				return true;
		return false;
	}

	/**
	 * Advances one slot per turn. Example: from 4 the ship reaches corner 5 and docks unless the
	 * sighting flag is set, in which case it sails on and the flag is cleared. From 19 it reaches
	 * 20, which wraps to 0 only under the flag.
	 */
	private void moveShip() {
		mShipPosition++;
		if((mShipPosition == mSightingPosition) && (mSightingRow == mCurrentRow) && (mSightingCol == mCurrentCol))
			 mContinueSailing = true;
		checkSerpentPosition();
		if((mShipPosition == SHIP_POS_NW) || (mShipPosition == SHIP_POS_NE) || (mShipPosition == SHIP_POS_SE) || (mShipPosition == SHIP_POS_SW) || (mShipPosition > SHIP_POS_LAST)) {
			if(!mContinueSailing) {
				dockShip();
			} else {
				mContinueSailing = false;
				if(mShipPosition >= SHIP_POS_LAST)
					mShipPosition = SHIP_POS_NW;
			}
			
		}
		// The second serpent check covers the slot reached after passing a corner or wrapping.
		if(mShipPosition != SHIP_POS_NOT_SAILING)
			checkSerpentPosition();
	}

	/**
	 * Swaps the mirage card with a random other revealed card. The card moved in has its life
	 * points restored and applied at once without a turn cost, and may launch a docked ship. The
	 * rotated mirage card then places serpents from its new cell.
	 */
	private void processMirageCard(Card card, int targetRow, int targetCol) {
		
		// A second revealed card is needed, otherwise the random search below could never stop.
		if(mUsedCardsNum < 2)
			return;
		
		Random generator = new Random();
		int row, col;
		
		// choose random card
		do {
			row = generator.nextInt(4);
			col = generator.nextInt(4);
		}while((mCardsTable[row][col] == null) || (row == targetRow) && (col == targetCol));
		Card randomCard = mCardsTable[row][col];
		randomCard.restoreLifePoints();
		
		// rotate mirage card
		card.rotate();
		
		// swap cards
		mCardsTable[targetRow][targetCol] = randomCard;
		mCardsTable[row][col] = card;
		checkCard(targetRow, targetCol, randomCard, mShipPosition != SHIP_POS_NOT_SAILING);
		updateLifePoints(randomCard,  false);
		
		fillSerpentPositions(row, col);
		mGameEventsListener.mirage(targetRow, targetCol, row, col);
	}

	private void resetLitBeacon() {
		mLitBeaconPosition1 = -1;
		mLitBeaconPosition2 = -1;
	}

	private void runShip(int shipPosition) {
		// Clearing the sighting flag starts each voyage without it.
		mContinueSailing = false;
		mShipPosition = shipPosition;
		mGameEventsListener.shipSetsSails(shipPosition);
	}

	/**
	 * Unlike fillSerpentPositions, corner cells map to corner slots: cell (3,3) gives SE 10, while
	 * (3,1) gives 15-1-1=13. An interior cell leaves the slot as it was.
	 */
	private void setSightingPosition(int sightingRow, int sightingCol) {
		if(sightingRow == 0)
			mSightingPosition = (sightingCol == 0) ? SHIP_POS_NW : ((sightingCol == 3) ? SHIP_POS_NE : sightingCol + 1); 
		else if(sightingRow == 3)
			mSightingPosition = (sightingCol == 0) ? SHIP_POS_SW : ((sightingCol == 3) ? SHIP_POS_SE : SHIP_POS_SW - sightingCol - 1);
		else if((sightingCol == 0)&&(sightingRow > 0)&&(sightingRow < 3))
			mSightingPosition = SHIP_POS_LAST - sightingRow;
		else if((sightingCol == 3)&&(sightingRow > 0)&&(sightingRow < 3))
			mSightingPosition = SHIP_POS_NE + sightingRow + 1;
		// The cell is stored so moveShip can require the player to stand on it.
		if(mSightingPosition != -1) {
			mSightingRow = sightingRow;
			mSightingCol = sightingCol;
		}
	}
	
	/**
	 * Rotates cards with the given code and reports each one. The break ends only the current
	 * row's scan, so later rows are still searched. Card 9 regains its life points and card 17
	 * loses its beacon slots before rotating.
	 */
	private void tryToRotate(int cardCode) {
		for(int i=0;i < mTableHeight;i++)
			for(int j=0;j < mTableWidth;j++) {
				if ((mCardsTable[i][j] != null) && (mCardsTable[i][j].code() == cardCode)) {
					if(cardCode == 9)
						mCardsTable[i][j].restoreLifePoints();
					if(cardCode == 17)
						resetLitBeacon();
					rotate(i, j);
					mGameEventsListener.cardHasBeenRotated(i, j);
					break;
				}
			}
	}

	/**
	 * A turn costs one point. Positive card points are added once and then cleared from the card;
	 * negative ones are not cleared and apply on each visit. Example: with 10 life, a +2 card on a
	 * turn gives 11 and a -2 card gives 7.
	 */
	private void updateLifePoints(Card card, boolean myTurn) {
		if(myTurn) {
			mLifePoints--;
		}
		int lifePoints = card.lifePoints();
		if (lifePoints > 0)
			card.clearLifePoints();
		
		// in case it has negative value that is prevented during this turn
		if (lifePoints < 0) {
			int cardCode = card.code();
			// Card 0's loss is blocked once card 7 or 11 is revealed, card 26's once card 9 is;
			// the turn's point is still spent.
			if (((cardCode == 0) && (this.isCardOpened(7) || this.isCardOpened(11))) ||
				((cardCode == 26) && (this.isCardOpened(9)))) {
				return;		
			}
		}
		mLifePoints += lifePoints;
	}

	public boolean canRotate(int row, int col) {
		// Precondition: the cell holds a card and makeTurn has set the current cell, which several
		// cases read.
		Card card = mCardsTable[row][col];

		switch (card.code()) {
			// it depends how we arrived on card
			case 14:
			case 20:
			   return mCardsTable[mCurrentRow][mCurrentCol].code() == 16;
				
			// available only while the ship is at a corner position
			case 28:
				return ((mShipPosition == SHIP_POS_NW) ||
					    (mShipPosition == SHIP_POS_NE) ||
						(mShipPosition == SHIP_POS_SE) ||
						(mShipPosition == SHIP_POS_SW));
				
			// just on target tile action are available 
			case 2:
			case 4:
				return (mCurrentRow == mTreasureRow)&&(mCurrentCol == mTreasureCol);
				
			// automated rotations, so no actions provided.
			case 24:
			case 26:
				return false;
				
			// in case card has rotate dependency - check if dependency met
			default:
				// check if has dependency for rotation
				int rotationDependency = card.rotationDependency();
				if(card.code() == 16) {
					// available only when standing on a card of the same kind
					if(mCardsTable[mCurrentRow][mCurrentCol].code() == 16) {
						if(isCardOpened(rotationDependency))
							return true;
					}
					return false;
				} else if(rotationDependency != -1)
					return isCardOpened(rotationDependency);
				else
					return true;
		}
	}
	
	public void checkAutoRotation(int row, int col) {
		boolean isMirage = false;
		// when 13 cards are played, these cards wear off automatically
		if((this.mUsedCardsNum == 13) && isCardOpened(26)) {
			tryToRotate(26);
			tryToRotate(9);
			tryToRotate(17);
		}
		// Standing on card 24 while sailing docks the ship and starts the extra-turn cycle.
		if((mShipPosition != SHIP_POS_NOT_SAILING) && (row == mCurrentRow) && (col == mCurrentCol) && (mCardsTable[row][col].code() == 24)) {
			tryToRotate(24);
			dockShip();
			mWithCompass = true;
		}
		if((mCardsTable[row][col].code() == 22) && (mUsedCardsNum >= 2))
			isMirage = true;
		// A mirage reports through the mirage callback instead of autoRotationFinished. A mirage
		// with no other card to swap with waits for a later visit.
		if(isMirage)
			processMirageCard(mCardsTable[row][col], row, col);	
		
		// Both treasure coordinates must be known, since -1 never equals the current cell.
		if((this.mCurrentRow == mTreasureRow) && (this.mCurrentCol == mTreasureCol)) {
			tryToRotate(2);
			tryToRotate(4);
			mIsTreasureFound = true;
		}		

		if(!isMirage)
			mGameEventsListener.autoRotationFinished();
	}

	public boolean isGameOver() {
		// game is not playable anymore
		if(mLifePoints <= 0)
			return true;
		
		// game could end when we sail to rescued or lit beacon position
		if(mShipPosition != SHIP_POS_NOT_SAILING) {
			// A sailing ship ends the game on a rescued or lit beacon slot.
			for(int i=0;i<mKnownRescuedPositions;i++) 
				if(mShipPosition == mRescuedShipPositions[i])
					return true;
			
			if((mShipPosition == mLitBeaconPosition1) || (mShipPosition == mLitBeaconPosition2))
				return true;
			
		}
		
		return false;
	}

	public boolean isTreasureFound() {
		return mIsTreasureFound;
	}

	public int lifePoints() {
		return mLifePoints;
	}

	/**
	 * The ship moves before checkCard, and the sailing state is taken before the move, so a ship
	 * that docks on this move is not relaunched by the same card.
	 */
	public Card makeTurn(int row, int col) {
		mCurrentRow = row;
		mCurrentCol = col;
		Card card;
		
		// if previous turn was finished with compass - dont loose life point
		if (mCardsTable[row][col] != null) {
			card = mCardsTable[row][col];
			if(mIsExtraTurn)
				mLifePoints++;
		} else {
			// Only an empty cell draws, so the used list grows at most once per cell.
			card = mCardDeck.card();
			mCardsTable[row][col] = card;
			mUsedCards[mUsedCardsNum] = card;  
			mUsedCardsNum++;
		}
		updateLifePoints(card, true);
		
				
		// is sailing
		boolean isSailing = (mShipPosition != SHIP_POS_NOT_SAILING);
		
		// if is sailing - move ship to next position
		if (isSailing)
			moveShip();

		// check if has  any influence on sailing
		checkCard(row, col, card, isSailing);
		
		// compass turn
		if (mWithCompass) {
			// every second turn is an extra turn
			mIsExtraTurn = !mIsExtraTurn;
		}
				
		return card;
	}

	public int playedCardsCount() {
		return mUsedCardsNum; 
	}

	// rotate tile on table
	public void rotate(int row, int col) {

		// Bonuses from the rotated card apply anywhere, losses only when the player stands on it;
		// rescue, beacon and sighting slots are recorded afterwards.
		mCardsTable[row][col].rotate();
		int lifePoints = mCardsTable[row][col].lifePoints();
		if(lifePoints > 0 || (lifePoints < 0 && (row == mCurrentRow) && (col == mCurrentCol))) 
			updateLifePoints(mCardsTable[row][col], false);

		
		// add rescued ship or lit beacon positions
		addNewRescuedPositions(row, col);
				
		// check if rotation of sighting card
		if (mCardsTable[row][col].code() == 21)
			setSightingPosition(row, col);
	}
	
	public String rotateConditionTextKey(int row, int col) {
		return mCardsTable[row][col].rotateConditionTextKey();
	}

	public int score() {
		// Example: 6 life, 9 victory points and 14 cards give 6+9+14/4 = 18.
		return mLifePoints + victoryPoints() + (mUsedCardsNum / 4);
	}

	public int shipPosition() {
		return mShipPosition;
	}
	// prepare new game
	public void startGame() {

		// Resetting counts is enough: used cards, rescued slots and serpents are read only up to
		// their counts.
		mUsedCardsNum = 0;
		// initialize game values
		mLifePoints = sInitLifePoints;
		mCurrentRow = -1;
		mCurrentCol = -1;
		mTreasureRow = -1;
		mTreasureCol = -1;
		mIsTreasureFound = false;

		mShipPosition  = SHIP_POS_NOT_SAILING;
		mKnownRescuedPositions = 0;
		mLitBeaconPosition1 = -1;
		mLitBeaconPosition2 = -1;
		mSightingPosition = -1;
		mSightingCol = -1;
		mSightingRow = -1;
		
		mContinueSailing = false;
		mWithCompass = false;

		mIsExtraTurn = false;
		mSerpentsPosCount = 0;

		
		mCardDeck.shuffle();
				
		// Clearing every cell makes each first visit draw from the reshuffled deck.
		for(int i=0;i<mTableHeight;i++) 
			for (int j=0;j<mTableWidth;j++)
				mCardsTable[i][j] = null;		
	}
	
	public int victoryPoints() {
		int totalVictoryPoints = 0;
		// Sums over revealed cards only, including ones a mirage has moved.
		for(int i=0;i<mUsedCardsNum;i++)
			totalVictoryPoints += mUsedCards[i].victoryPoints();
		return totalVictoryPoints;
	}

}

/*
 * Drives GameController through its public calls on the real deck, with a mocked
 * GameEventsListener to observe its events. Each test starts a fresh game, fixes the draw order
 * with GameTestBase.deal, then moves with makeTurn(row, column). Stepping onto an empty cell draws
 * the next dealt card there; stepping onto a filled cell draws nothing. Assertions read life
 * points, ship position, which sides may turn and which listener calls were made.
 */
package org.zalnovio.marooned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The card rules with the real cards.json. Card k of the deck has the sides 2k and 2k+1; deal puts
 * chosen cards on top of the shuffled deck.
 */
public class GameControllerTest {
    private GameController.GameEventsListener listener;
    private GameController controller;

    @BeforeClass
    public static void startGdx() {
        // Gdx is started once for the class, before any controller reads cards.json.
        GameTestBase.startGdx();
    }

    @Before
    public void newGame() {
        // A fresh mock for each test, so never() and single-call verifies count only that test's
        // events.
        listener = mock(GameController.GameEventsListener.class);
        controller = new GameController(listener);
        // startGame runs before deal, since deal reorders the deck that startGame has shuffled.
        controller.startGame();
    }

    @Test
    public void stepsCostLifeAndCardsPayOrChargeIt() {
        // Spring +3, Swamp -2, NW bay, Storm -2, SW bay
        GameTestBase.deal(controller, 15, 0, 3, 13, 4);
        // Each step costs 1 life and a newly drawn card adds its points: 15 - 1 + 3 = 17 after the
        // spring.
        controller.makeTurn(0, 0);
        assertEquals(15 - 1 + 3, controller.lifePoints());
        // Returning to the spring costs only the step, 17 - 1 = 16; its +3 is not paid twice.
        controller.makeTurn(0, 0);
        assertEquals(16, controller.lifePoints());
        // The swamp charges on every visit: drawing it and then returning each cost 1 + 2, so 16 -
        // 3 - 3 = 10.
        controller.makeTurn(0, 1);
        controller.makeTurn(0, 1);
        assertEquals(16 - 3 - 3, controller.lifePoints());

        // The raft (back of the NW bay) waives the swamp
        controller.makeTurn(1, 1);
        controller.rotate(1, 1);
        // With the raft up, the swamp costs only the step: 9 - 1 = 8.
        controller.makeTurn(0, 1);
        assertEquals(10 - 1 - 1, controller.lifePoints());

        // The shelter (+1, back of the SW bay) waives the storm
        controller.makeTurn(2, 2);
        // The storm costs 1 + 2, so 8 - 3 = 5.
        assertEquals(8 - 3, controller.lifePoints());
        controller.makeTurn(2, 3);
        controller.rotate(2, 3);
        controller.makeTurn(2, 2);
        // Read as: 5, minus the step to the bay, plus the shelter's 1, minus the step back onto
        // the storm, which adds no charge now.
        assertEquals(5 - 1 + 1 - 1, controller.lifePoints());
        // 5 / 4 is integer division, so the score is expected to be the life points plus 1; five
        // cards have been drawn at this point.
        assertEquals(controller.lifePoints() + 5 / 4, controller.score());
    }

    @Test
    public void eachSideTurnsOnlyUnderItsCondition() {
        // Cliff, Hilltop, Wreck, NE cove, Rocks, Map, Compass, Storm
        GameTestBase.deal(controller, 7, 8, 14, 6, 10, 1, 12, 13);
        controller.makeTurn(0, 0);
        // rc_hill.key is the text shown for the cliff's unmet condition.
        assertFalse(controller.canRotate(0, 0));
        assertEquals("rc_hill.key", controller.rotateConditionTextKey(0, 0));
        controller.makeTurn(0, 1);
        // Once the hilltop is face up among the played cards, the cliff's dependency is met; the
        // hilltop itself cannot turn yet.
        assertTrue(controller.canRotate(0, 0));
        assertFalse(controller.canRotate(0, 1));
        controller.makeTurn(0, 2);
        assertFalse(controller.canRotate(0, 2));

        controller.makeTurn(0, 3);
        // Drawing the cove puts the ship at the NE position at once, and only then may the wreck
        // turn.
        assertEquals(GameController.SHIP_POS_NE, controller.shipPosition());
        assertTrue(controller.canRotate(0, 2));
        controller.rotate(0, 3);
        // The cove's back side cannot be turned by hand.
        assertFalse(controller.canRotate(0, 3));

        // One step later the wreck's condition no longer holds, while the hilltop, locked before,
        // can now turn because the cove was turned.
        controller.makeTurn(0, 1);
        assertFalse(controller.canRotate(0, 2));
        assertTrue(controller.canRotate(0, 1));
        // None of the rocks, map, compass or storm can be turned by hand here, and the rocks stay
        // locked after the map is drawn.
        controller.makeTurn(1, 1);
        assertFalse(controller.canRotate(1, 1));
        controller.makeTurn(1, 0);
        assertFalse(controller.canRotate(1, 1));
        controller.makeTurn(1, 2);
        assertFalse(controller.canRotate(1, 2));
        controller.makeTurn(1, 3);
        assertFalse(controller.canRotate(1, 3));
    }

    @Test
    public void shipSailsDocksAtTheNextCornerAndSerpentsPushIt() {
        // Cliff, Oasis, NW bay, Compass
        GameTestBase.deal(controller, 7, 11, 3, 12);
        controller.makeTurn(0, 1);
        controller.makeTurn(1, 1);
        // The auto-turn check on the oasis reports a mirage from (1,1) to (0,1), the cell of the
        // cliff drawn just before.
        controller.checkAutoRotation(1, 1);
        verify(listener).mirage(1, 1, 0, 1);

        controller.makeTurn(0, 0);
        // Drawing the NW bay launches the ship from the NW position.
        verify(listener).shipSetsSails(GameController.SHIP_POS_NW);
        controller.makeTurn(0, 0);
        // The ship goes to slot 1 on the next turn; the turn after lands on 3, skipping slot 2.
        assertEquals(1, controller.shipPosition());
        controller.makeTurn(0, 0);
        assertEquals(3, controller.shipPosition());
        controller.makeTurn(0, 0);
        controller.makeTurn(0, 0);
        // Two turns later the ship has docked: its position is -1 and shipDocked was reported.
        assertEquals(-1, controller.shipPosition());
        verify(listener).shipDocked();

        // Relaunched from the bay, then docked by the compass, which frees every second step back
        controller.makeTurn(0, 0);
        controller.makeTurn(1, 0);
        controller.checkAutoRotation(1, 0);
        // The compass is drawn at (1,0), and after its auto-turn check the ship is docked at -1
        // again.
        assertEquals(-1, controller.shipPosition());
        int life = controller.lifePoints();
        controller.makeTurn(0, 0);
        controller.makeTurn(1, 0);
        // Two steps now cost 1 life in all.
        assertEquals(life - 1, controller.lifePoints());
    }

    @Test
    public void aLoneMirageEndsTheTurnAndOneInTheSeCornerHoldsSlotsNineToEleven() {
        GameTestBase.deal(controller, 11);
        controller.makeTurn(1, 1);
        // With the oasis as the only card there is nothing to swap with, so only
        // autoRotationFinished is reported.
        controller.checkAutoRotation(1, 1);
        verify(listener).autoRotationFinished();
        verify(listener, never()).mirage(anyInt(), anyInt(), anyInt(), anyInt());

        // NE cove, Oasis: the swap puts the oasis in cell (3,3), and the ship at 9 is pushed to 10
        controller.startGame();
        GameTestBase.deal(controller, 6, 11);
        controller.makeTurn(3, 3);
        controller.makeTurn(2, 3);
        controller.checkAutoRotation(2, 3);
        // The swap moves the oasis from (2,3) into the corner cell (3,3), where the cove was
        // drawn.
        verify(listener).mirage(2, 3, 3, 3);
        controller.makeTurn(2, 3);
        controller.makeTurn(2, 3);
        // Three turns after the launch bring the ship to 8, and the fourth docks it at -1.
        assertEquals(8, controller.shipPosition());
        controller.makeTurn(2, 3);
        assertEquals(-1, controller.shipPosition());
    }

    @Test
    public void standingWhereMapColumnMeetsParrotRowFindsTheTreasure() {
        // The map is drawn in column 1 and the second card in row 1; the third is drawn at (1,1),
        // where they cross.
        GameTestBase.deal(controller, 1, 2, 7);
        controller.makeTurn(0, 1);
        controller.makeTurn(1, 0);
        // The map cannot be turned by hand.
        assertFalse(controller.canRotate(0, 1));
        controller.makeTurn(1, 1);
        controller.checkAutoRotation(1, 1);

        // The treasure is found after the auto-turn check on the crossing cell.
        assertTrue(controller.isTreasureFound());
        assertEquals(5 + 3, controller.victoryPoints());
    }

    @Test
    public void gameEndsWhenTheShipReachesARescueSlotOrLifeRunsOut() {
        // Wreck on the top edge, NW bay: the flag rescues at slot 2
        GameTestBase.deal(controller, 14, 3, 7, 10);
        controller.makeTurn(0, 1);
        controller.makeTurn(0, 0);
        // With the NW bay drawn, the wreck on the top edge may turn.
        assertTrue(controller.canRotate(0, 1));
        controller.rotate(0, 1);
        controller.makeTurn(1, 0);
        assertFalse(controller.isGameOver());
        controller.makeTurn(2, 0);
        // The second step after turning ends the game with life points left, a rescue rather than
        // a loss.
        assertTrue(controller.isGameOver());
        assertTrue(controller.lifePoints() > 0);

        // Hilltop in column 1, lit with timber from the NE cove: its slots are 2 and 13, which the
        // ship from the SE lagoon reaches
        controller.startGame();
        GameTestBase.deal(controller, 8, 6, 9);
        controller.makeTurn(0, 1);
        controller.makeTurn(0, 2);
        controller.rotate(0, 2);
        // The cove is turned first, so the hilltop at (0,1) can be lit on the step back to it.
        controller.makeTurn(0, 1);
        controller.rotate(0, 1);
        // 2 - i % 2 gives (0,2), (0,1), (0,2), (0,1); after these four turns the ship has docked.
        for (int i = 0; i < 4; i++) {
            controller.makeTurn(0, 2 - i % 2);
        }
        assertEquals(-1, controller.shipPosition());
        // The lagoon is drawn at (1,1); the game is not over after three turns there and ends on
        // the fourth.
        controller.makeTurn(1, 1);
        controller.makeTurn(1, 1);
        controller.makeTurn(1, 1);
        assertFalse(controller.isGameOver());
        controller.makeTurn(1, 1);
        assertTrue(controller.isGameOver());

        controller.startGame();
        GameTestBase.deal(controller, 7, 10);
        // Fourteen steps between two cards leave the game running and the fifteenth ends it,
        // matching the first test's 15 starting life points at one per step.
        for (int i = 0; i < 14; i++) {
            controller.makeTurn(0, i % 2);
        }
        assertFalse(controller.isGameOver());
        controller.makeTurn(0, 0);
        assertTrue(controller.isGameOver());
    }

    @Test
    public void atThirteenCardsTheStormShelterAndBeaconTurnBack() {
        // Storm, SW bay, Hilltop, NE cove, then nine more
        GameTestBase.deal(controller, 13, 4, 8, 6, 0, 1, 2, 5, 7, 9, 10, 14, 15);
        for (int i = 0; i < 13; i++) {
            // i / 4 and i % 4 fill the 4 × 4 grid row by row, from (0,0) to (3,0) as i goes from 0
            // to 12.
            controller.makeTurn(i / 4, i % 4);
            // After the cove at (0,3): turn the cove and the SW bay, step back to the hilltop,
            // which draws nothing, then light it.
            if (i == 3) {
                controller.rotate(0, 3);
                controller.rotate(0, 1);
                controller.makeTurn(0, 2);
                controller.rotate(0, 2);
            }
        }
        // The 13th card lands at (3,0), and its auto-turn check turns the storm, shelter and
        // beacon in row 0 back.
        controller.checkAutoRotation(3, 0);
        verify(listener).cardHasBeenRotated(0, 0);
        verify(listener).cardHasBeenRotated(0, 1);
        verify(listener).cardHasBeenRotated(0, 2);
    }
}

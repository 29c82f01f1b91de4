/*
 * Plays the whole game through its stages as a user would and checks what each action leaves
 * behind. Most tests press Play, stack the deck with deal and tap cells. They then read card
 * codes, the life label and open dialogs by reflection and search, or verify calls on the services
 * mock and on the game spy.
 */
package org.zalnovio.marooned;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * The jobs of the game, through MaroonedGame as the program joins it.
 */
public class MaroonedGameTest extends GameTestBase {

    private CardCell cell(GameStage stage, int row, int col) {
        CardCell[][] cells = field(stage, "mCardCells");
        return cells[row][col];
    }

    private GameController controller(GameStage stage) {
        return field(stage, "mGameController");
    }

    private String lifeShown(GameStage stage) {
        Label label = field(field(stage, "mLifeIndicator"), "mLabel");
        return label.getText().toString();
    }

    /**
     * Taps 10 units in from the corner opposite the card's origin, the top right in scene2d's y-up
     * local space, which is where these tests expect rotation to be handled.
     */
    private void tapRotationArea(CardCell cell) {
        click(cell.actor(), GameConsts.CARD_WIDTH - 10, GameConsts.CARD_HEIGHT - 10);
    }

    @Test
    public void startShowsTheMenuOnceAssetsLoad() {
        assertTrue(stage() instanceof MenuStage);
        assertNotNull(game.mAssetsManager.skin.getFont("game-font"));
    }

    @Test
    public void playPutsTheBoardOnTopAndATapDrawsACard() {
        GameStage stage = playGame();
        // Dealing 7 makes it the first card drawn; the tap shows its side 14, that is 2 x 7, and
        // takes life from 15 to 14.
        deal(controller(stage), 7);
        assertEquals("15", lifeShown(stage));

        click(cell(stage, 1, 1).actor());

        assertEquals(14, cell(stage, 1, 1).mCard.code());
        assertEquals("14", lifeShown(stage));
    }

    @Test
    public void rotationIsRefusedWithItsConditionOrTurnsTheCard() {
        GameStage stage = playGame();
        // Card 7 goes to (1,1), and its rotation is refused with the hill message, so it still
        // shows 14. Card 3 goes to (1,2) showing 6; rotating it shows its other side, 7 = 2 x 3 +
        // 1, after eight frames, or two seconds, of animation.
        deal(controller(stage), 7, 3);
        click(cell(stage, 1, 1).actor());
        tapRotationArea(cell(stage, 1, 1));
        assertEquals(14, cell(stage, 1, 1).mCard.code());
        verify(game).toastShort(game.mAssetsManager.i18n.get("rc_hill.key"));

        click(cell(stage, 1, 2).actor());
        tapRotationArea(cell(stage, 1, 2));
        frames(8);
        assertEquals(7, cell(stage, 1, 2).mCard.code());
        assertNotNull(find(stage.getRoot(), Label.class, "Raft"));
    }

    @Test
    public void longTapOpensTheDetailsOfThatSide() {
        GameStage stage = playGame();
        deal(controller(stage), 5);
        click(cell(stage, 0, 0).actor());
        // Textures are counted once the card is down, so an equal count after the dialog closes
        // means the dialog released any textures it made.
        int textures = Texture.getNumManagedTextures();

        // longPress is called on the listener directly, since click sends down and up at once; the
        // first listener of mCardBg must be an ActorGestureListener.
        Object gestures = cell(stage, 0, 0).mCardBg.getListeners().get(0);
        ((com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener) gestures)
                .longPress(cell(stage, 0, 0).mCardBg, 10, 10);

        CardDetailsDialog dialog = find(stage.getRoot(), CardDetailsDialog.class, null);
        assertNotNull(dialog);
        assertNotNull(find(dialog, Label.class, "Bamboo"));

        click(dialog);
        assertNull(find(stage.getRoot(), CardDetailsDialog.class, null));
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void lifeAtZeroShowsGameOverAndCountsTheGame() {
        GameStage stage = playGame();
        deal(controller(stage), 7, 10);
        // Fifteen taps alternate between two cells, which is enough to use up the 15 life shown at
        // the start.
        for (int i = 0; i < 15; i++) {
            click(cell(stage, 0, i % 2).actor());
        }

        assertNotNull(find(stage.getRoot(), GameOverDialog.class, null));
        // A new StatsManager reads what the game stored, and startGame cleared it beforehand, so
        // both counts are exactly one.
        StatsManager stats = new StatsManager();
        assertEquals(1, stats.totalGames());
        assertEquals(1, stats.lostGames());
        verify(services).saveGlobalStats(1, 1, 0, 0, 0);
    }

    @Test
    public void turningTheCliffUnderTheShipEndsTheGameOnce() {
        GameStage stage = playGame();
        // NE cove, Cliff, Hilltop: the ship is at 7 when the cliff turns to the sea lane of row 1
        deal(controller(stage), 6, 7, 8);
        click(cell(stage, 0, 3).actor());
        click(cell(stage, 1, 3).actor());
        click(cell(stage, 1, 2).actor());
        tapRotationArea(cell(stage, 1, 3));
        frames(8);

        // Card 7 now shows 15 = 2 x 7 + 1; verify with no count demands exactly one
        // saveGlobalStats call, so the game ends only once.
        assertEquals(15, cell(stage, 1, 3).mCard.code());
        verify(services).saveGlobalStats(anyInt(), anyInt(), anyInt(), anyInt(), anyInt());
        assertNotNull(find(stage.getRoot(), GameOverDialog.class, null));
    }

    @Test
    public void menuOpensAboutAndStatsAndFlipsTheSound() {
        click(button("menu_about.key"));
        assertNotNull(find(stage().getRoot(), AboutDialog.class, null));
        click(button("button_ok.key"));
        assertNull(find(stage().getRoot(), AboutDialog.class, null));
        click(button("menu_stats.key"));
        // The stats dialog is found by searching for AboutDialog, so StatsDialog is one of its
        // subtypes.
        assertTrue(find(stage().getRoot(), AboutDialog.class, null) instanceof StatsDialog);
        click(button("button_ok.key"));

        click(button("menu_sound_on.key"));
        // With true as the default, reading false proves that false was stored.
        assertFalse(Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME).getBoolean(GameConsts.PR_KEY_SOUND, true));
        assertNotNull(button("menu_sound_off.key"));
    }

    @Test
    public void signingInMakesLeaderboardsAndAchievementsUsable() {
        final boolean[] signedIn = {false};
        // The stub flips a flag and calls enableGamesService at once, in place of the platform's
        // sign-in.
        doAnswer(invocation -> {
            signedIn[0] = !signedIn[0];
            game.enableGamesService(signedIn[0]);
            return null;
        }).when(services).toggleGamesService();
        click(button("menu_leaderboards.key"));
        verify(services, never()).showLeaderboards();

        click(button("menu_sign_in.key"));
        click(button("menu_leaderboards.key"));
        click(button("menu_achievements.key"));
        verify(services).showLeaderboards();
        verify(services).showAchievements();

        // After sign-out, the second verify still expects exactly one showAchievements call, so
        // this press must not reach services.
        click(button("menu_sign_out.key"));
        click(button("menu_achievements.key"));
        verify(services).showAchievements();
    }

    @Test
    public void shareHandsOnTheScoreAndTheScreenshot() {
        GameStage stage = playGame();
        deal(controller(stage), 7);
        click(cell(stage, 1, 1).actor());
        String score = Integer.toString(controller(stage).score());

        click(button("button_share.key"));

        // The text must contain the score, and the path is resolved in local storage; delete
        // returns true only if the screenshot file existed, and it also removes that file.
        ArgumentCaptor<String> path = ArgumentCaptor.forClass(String.class);
        verify(services).shareResults(contains(score), path.capture());
        assertTrue(Gdx.files.local(path.getValue()).delete());
    }

    @Test
    public void newGameButtonClearsTheBoard() {
        GameStage stage = playGame();
        // No deal here, so any card may be drawn; only whether the cell holds a card is checked.
        click(cell(stage, 2, 2).actor());
        assertTrue(cell(stage, 2, 2).hasCard());

        click(button("button_new_game.key"));

        assertFalse(cell(stage, 2, 2).hasCard());
    }
}

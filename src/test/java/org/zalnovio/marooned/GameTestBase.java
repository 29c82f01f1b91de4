/*
 * Gives each test a freshly created game on mocked GL and graphics, then lets the test play it as
 * a user would. startGdx runs once per class and startGame runs before each test, so every test
 * begins at the first screen with empty preferences. The helpers then tap actors, advance frames,
 * find actors by their text and read private state by reflection.
 */
package org.zalnovio.marooned;

import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.Stack;

/**
 * Runs MaroonedGame, spied on for its toasts, under the headless backend. GL is mocked, answering that shaders compile and
 * giving textures a handle, and the graphics report a 540x960 portrait screen.
 */
public abstract class GameTestBase {
    /**
     * A spy, so the real game runs while tests can verify its own calls such as toastShort; it is
     * rebuilt for every test.
     */
    protected MaroonedGame game;
    protected SystemServicesInterface services;

    @BeforeClass
    public static void startGdx() {
        // Gdx.app is static and outlives a test class, so only the first class to run starts the
        // headless application.
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() {
            });
        }
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        // The status is read from index 0 of the buffer, where a plain mock writes nothing;
        // putting 1 there reports a compiled shader and, below, a linked program.
        doAnswer(invocation -> {
            ((IntBuffer) invocation.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(invocation -> {
            ((IntBuffer) invocation.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(540);
        when(graphics.getHeight()).thenReturn(960);
        when(graphics.getBackBufferWidth()).thenReturn(540);
        when(graphics.getBackBufferHeight()).thenReturn(960);
        when(graphics.getDensity()).thenReturn(1f);
        // Each render therefore counts as a quarter second, so frames(8) covers two seconds of
        // actions.
        when(graphics.getDeltaTime()).thenReturn(0.25f);
        Gdx.graphics = graphics;
    }

    @Before
    public void startGame() {
        // Clearing the stored preferences keeps the stats and sound setting of one test out of the
        // next.
        Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME).clear();
        Gdx.app.getPreferences(GameConsts.PREFS_FILE_NAME).flush();
        services = mock(SystemServicesInterface.class);
        game = spy(new MaroonedGame(services));
        game.create();
        long end = System.currentTimeMillis() + 20000;
        // Renders until the game sets a screen, for at most 20 seconds; if none appears, screen()
        // returns null and its first use fails.
        while (game.getScreen() == null && System.currentTimeMillis() < end) {
            game.render();
        }
        game.resize(540, 960);
        frames(1);
    }

    protected GameScreen screen() {
        return (GameScreen) game.getScreen();
    }

    protected Stage stage() {
        return screen().getStage();
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.render();
        }
    }

    /** A touch down and up at the actor's point (x, y), through its stage. */
    protected void click(Actor actor, float x, float y) {
        // Stage.touchDown takes screen coordinates, so the point goes from actor space to stage
        // space to screen space; the frame after the tap lets the actions it started run.
        Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
        actor.getStage().stageToScreenCoordinates(point);
        actor.getStage().touchDown((int) point.x, (int) point.y, 0, 0);
        actor.getStage().touchUp((int) point.x, (int) point.y, 0, 0);
        frames(1);
    }

    protected void click(Actor actor) {
        click(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    protected TextButton button(String textKey) {
        // Matches the localized text the button shows, not the key; null if no button shows it.
        return find(stage().getRoot(), TextButton.class, game.mAssetsManager.i18n.get(textKey));
    }

    /** The first actor of the type under root whose text, for labels and buttons, is text. */
    protected <T extends Actor> T find(Group root, Class<T> type, String text) {
        // Depth first: each actor is tested before its children, and the first match wins; null
        // text matches any actor of the type. A TextButton's inner label carries the same text, so
        // a Label search can return it.
        for (Actor actor : root.getChildren()) {
            String actorText = actor instanceof Label ? ((Label) actor).getText().toString()
                    : actor instanceof TextButton ? ((TextButton) actor).getText().toString() : null;
            if (type.isInstance(actor) && (text == null || text.equals(actorText))) {
                return type.cast(actor);
            }
            if (actor instanceof Group) {
                T found = find((Group) actor, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected GameStage playGame() {
        click(button("menu_play.key"));
        assertNotNull(stage());
        return (GameStage) stage();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // Only fields declared on the owner's runtime class are found, not inherited ones; a
            // wrong name fails the test with an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the cards of these indices (card k has the sides 2k and 2k+1) on top of the deck. */
    protected static void deal(GameController controller, int... cards) {
        // The top of the stack is drawn first. Pushing from the last index back leaves cards[0] on
        // top: deal(c, 7, 3) pushes 3, then 7, so 7 is drawn and then 3. Removing by boxed value,
        // not by position, keeps one copy of each card.
        Stack<Integer> stack = field(field(controller, "mCardDeck"), "mCardNums");
        for (int i = cards.length - 1; i >= 0; i--) {
            stack.remove(Integer.valueOf(cards[i]));
            stack.push(cards[i]);
        }
    }
}

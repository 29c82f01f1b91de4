/*
 * Stage shown while the assets load. It draws splash.png centred in the viewport's world and owns
 * that texture, releasing it in dispose.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Shown while the assets load: the splash image in the middle of the world.
 */
public class SplashStage extends Stage {
    private final Texture mTexture;

    public SplashStage(Viewport viewport) {
        super(viewport);
        // The viewport is updated to the current screen size before its world size is read for
        // centring; true recentres the camera.
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        mTexture = new Texture(Gdx.files.internal("splash.png"));
        Image image = new Image(mTexture);
        // In a 1280 by 720 world, a 400 by 200 image goes to (440, 260).
        image.setPosition((viewport.getWorldWidth() - image.getWidth()) / 2,
                (viewport.getWorldHeight() - image.getHeight()) / 2);
        addActor(image);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Stage.dispose does not release the texture, so it is released here.
        mTexture.dispose();
    }
}

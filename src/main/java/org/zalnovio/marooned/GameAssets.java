/*
 * Queues the skin and the text bundle on one AssetManager. The caller runs load once, calls update
 * every frame until it returns true, then calls initAssets to copy the finished objects into skin
 * and i18n. dispose releases everything the manager loaded.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * Loads the skin, with its atlas, and the texts through one AssetManager. skin and i18n are set by
 * initAssets, once update has returned true.
 */
public class GameAssets {
    private static final String SKIN_FILE = "skin/skin.json";
    private static final String ATLAS_FILE = "skin/skin.atlas";
    private static final String I18N_FILE = "i18n/strings";

    public Skin skin;
    public I18NBundle i18n;
    private final AssetManager mManager = new AssetManager();

    public void load() {
        // The SkinParameter names the atlas, so the skin's regions are taken from skin.atlas.
        mManager.load(SKIN_FILE, Skin.class, new SkinLoader.SkinParameter(ATLAS_FILE));
        mManager.load(I18N_FILE, I18NBundle.class);
    }

    public boolean update() {
        return mManager.update();
    }

    public void initAssets() {
        // AssetManager.get fails if the asset has not finished loading, so this call must follow
        // update returning true.
        skin = mManager.get(SKIN_FILE, Skin.class);
        i18n = mManager.get(I18N_FILE, I18NBundle.class);
    }

    public void dispose() {
        mManager.dispose();
    }
}

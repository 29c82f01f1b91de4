/*
 * Draws short text messages on a dark box. A Builder sets the font, colour and margin; build
 * creates the 1×1 white texture and the SpriteBatch that every toast from that factory shares.
 * create lays the text out once. The caller then calls render each frame until it returns false,
 * then drops the toast.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A short message drawn over the screen, on a dark box near its bottom, for a set time.
 */
public class Toast {
    public enum Length {
        /**
         * Display times, in seconds.
         */
        SHORT(2), LONG(3.5f);

        private final float mSeconds;

        Length(float seconds) {
            mSeconds = seconds;
        }
    }

    private final ToastFactory mFactory;
    private final GlyphLayout mLayout;
    private float mTimeLeft;

    private Toast(ToastFactory factory, String text, Length length) {
        mFactory = factory;
        // Target width 0 with wrapping off lays the text out on one line, except at newlines, and
        // measures its width and height.
        mLayout = new GlyphLayout(factory.mFont, text, factory.mFontColor, 0, 0, false);
        mTimeLeft = length.mSeconds;
    }

    /**
     * Draws the toast and counts its time down. Returns false, drawing nothing, once the time is
     * over.
     */
    public boolean render(float delta) {
        // The time is subtracted before the check, so a 2-second toast stops on the first frame
        // where the summed deltas reach 2.
        mTimeLeft -= delta;
        if (mTimeLeft <= 0) {
            return false;
        }
        // Sizes are in screen pixels, because the batch's projection is reset to the whole screen
        // on every render.
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        float margin = mFactory.mMargin;
        // The text is centred across the screen with its top at one sixth of the height. For a
        // 1000 by 600 screen, text 200 by 30 and a margin of 10, x is 400 and y is 100, so the box
        // spans (390, 60) with size 220 by 50.
        float x = (width - mLayout.width) / 2;
        float y = height / 6;

        SpriteBatch batch = mFactory.mBatch;
        batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        batch.begin();
        // Tints the white texture black at 75% opacity.
        batch.setColor(0, 0, 0, 0.75f);
        batch.draw(mFactory.mBox, x - margin, y - mLayout.height - margin,
                mLayout.width + 2 * margin, mLayout.height + 2 * margin);
        // The colour is reset so later draws with this batch are not tinted.
        batch.setColor(Color.WHITE);
        mFactory.mFont.draw(batch, mLayout, x, y);
        batch.end();
        return true;
    }

    public static class ToastFactory {
        private BitmapFont mFont;
        private Color mFontColor = Color.WHITE;
        private float mMargin;
        private SpriteBatch mBatch;
        private Texture mBox;

        /**
         * Private, so factories are only made through Builder.
         */
        private ToastFactory() {
        }

        public Toast create(String text, Length length) {
            return new Toast(this, text, length);
        }

        public static class Builder {
            private final ToastFactory mFactory = new ToastFactory();

            public Builder font(BitmapFont font) {
                // A font must be set before create, because each Toast lays out its text with it.
                mFactory.mFont = font;
                return this;
            }

            public Builder fontColor(Color color) {
                mFactory.mFontColor = color;
                return this;
            }

            public Builder margin(float margin) {
                mFactory.mMargin = margin;
                return this;
            }

            public ToastFactory build() {
                // One white pixel stretched to any box size and coloured through the batch tint.
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.WHITE);
                pixmap.fill();
                mFactory.mBox = new Texture(pixmap);
                // The pixmap is released because the texture has already been built from it.
                pixmap.dispose();
                // Texture and SpriteBatch need a GL context, so build must run on the GL thread.
                mFactory.mBatch = new SpriteBatch();
                return mFactory;
            }
        }
    }
}

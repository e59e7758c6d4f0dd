package com.zennetro.DemonGame.suit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * SUIT: An Animation Library of Sprites for Android
 */

public class SUIT extends View{
    public final Context context;
    public final SpriteNode root;
    private final Map<String, Bitmap> loadedBitmaps = new HashMap<String, Bitmap>();

    private boolean isVisible = false;

    /**
     * Get the visible of this SUIT.
     * @return whether SUIT is visible or not
     */
    public boolean isVisible() {
        return isVisible;
    }


    /**
     * Set the visibility of this SUIT.
     * @param isVisible the new visibility value
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        invalidate();
    }

    /**
     * Create a SUIT who holds root SpriteNode and binds to context.
     * @param context the SUIT's context (for example, an Activity)
     */
    public SUIT(Context context){
        super(context);
        this.context = context;
        root = new SpriteNode(this);

        // Drives the frame loop. Each applyTransformation call advances the sprite tree by the
        // wall-clock milliseconds since the previous call, then requests a redraw. The 60000 ms
        // duration with INFINITE repeat keeps it running for the life of the view.
        Animation animation = new Animation() {
            long tick;
            {
                setDuration(60000);
                setRepeatCount(Animation.INFINITE);
                // Timing starts at construction, so the first delta also includes the wait before
                // the first frame.
                tick = System.currentTimeMillis();
            }
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t){
                super.applyTransformation(interpolatedTime, t);
                long nowTick = System.currentTimeMillis();
                float delta = nowTick - tick;

                root.onUpdate(delta);
                // Taken after onUpdate, so the next delta is measured from this frame.
                tick = nowTick;

                invalidate();
            }
        };
        startAnimation(animation);
    }



    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Updates keep running while hidden; only drawing is skipped. The null matrix makes the
        // root start from identity.
        if(isVisible){
            root.draw(canvas, null);
        }
    }

    /**
     * Load Resources (Images) with a specific path and return a Bitmap
     * @param imgName the file name (for example, "my_image.png", "my_sub_dir/image.png")
     * @return the loaded Bitmap
     */
    public Bitmap load(String imgName){
        // cached by lower-case name, opened by the given name
        String cacheKey = imgName.toLowerCase();

        // The cache is keyed by the lower-case name. A failed open or decode returns null and is
        // not cached, so a later call tries again.
        Bitmap bmp = loadedBitmaps.get(cacheKey);
        if(bmp == null){
            try (InputStream in = context.getAssets().open(imgName)) {
                bmp = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            if(bmp != null){
                loadedBitmaps.put(cacheKey, bmp);
            }
        }
        return bmp;
    }
}

/*
 * Draws a crosshair overlay from the "suit/Crosshair.yml" layout and moves it like a relative
 * touchpad. The first finger that lands on the left half of the view is tracked. Each move of that
 * finger shifts the crosshair by the finger's delta times speed, kept inside the view. Lifting or
 * cancelling that finger frees the tracking slot. The position is stored in pixels as
 * root.translation, and it can be read or set as fractions of the view size.
 */
package com.zennetro.DemonGame;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.zennetro.DemonGame.suit.SUIT;
import com.zennetro.DemonGame.suit.SpriteNode;

import javax.vecmath.Vector2f;

/**
 * pointerId and prevTouchPos hold the tracking state across calls to processTouchEvent, and
 * pointerId is -1 when no finger is tracked.
 */
public class DemonPointer extends SUIT {

    /**
     * Multiplier from finger movement to crosshair movement; at 2.0 a 10 px drag moves the
     * crosshair 20 px.
     */
    private float speed = 1.0f;
    private boolean isMoveable = true;

    private int pointerId = -1;
    private Vector2f prevTouchPos = new Vector2f();

    public DemonPointer(Context context) {
        super(context);
        root.load("suit/Crosshair.yml");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Halving the screen density gives the drawn size, so a density of 3.0 scales the
        // crosshair wrapper by 1.5.
        root.getChild("Wrapper").scale.set(displayMetrics.density / 2, displayMetrics.density / 2);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setMoveable(boolean moveable) {
        isMoveable = moveable;
    }

    public void setImage(String obj, String imgName) {
        // Unknown child names are ignored instead of failing.
        SpriteNode node = root.getChild(obj);
        if (node != null) {
            node.set("Image", imgName);
        }
    }

    public void setOverheatProgress(float progress) {
        SpriteNode progressNode = root.getChild("Wrapper.Overheat.Progress");
        // The mask turns linearly from -7.5 degrees at progress 0 to -172.5 at progress 1, so 0.5
        // gives -90.
        progressNode.getChild("Mask").rotation = -7.5f - 165f * progress;
        // The normal and red layers cross-fade, and their alphas always add up to 1.
        progressNode.getChild("Normal").alpha = 1f - progress;
        progressNode.getChild("Red").alpha = progress;
    }

    // Converts normalized (0..1) coordinates to view pixels
    public void setUE3Coord(float x, float y) {
        // On an 800 px wide view, x = 0.25 puts the crosshair at 200 px.
        root.translation.set(getWidth() * x, getHeight() * y);
    }

    public Vector2f toUE3Coord() {
        // Inverse of setUE3Coord, so 200 px on an 800 px wide view reads back as 0.25.
        return new Vector2f(root.translation.x / getWidth(),
                root.translation.y / getHeight());
    }

    private boolean isThreadPriorityInited = false;

    public boolean processTouchEvent(MotionEvent event) {

        // Runs once, on the thread that delivers touch events.
        if (!isThreadPriorityInited) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            isThreadPriorityInited = true;
        }

        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_MOVE) {
            // Pointers other than the tracked one are skipped, so with no tracked pointer (-1) a
            // move changes nothing.
            for (int pointerIdx = 0; pointerIdx < event.getPointerCount(); ++pointerIdx) {
                int curPtrId = event.getPointerId(pointerIdx);
                Vector2f curPos = new Vector2f(event.getX(pointerIdx),
                        event.getY(pointerIdx));
                if (curPtrId != pointerId)
                    continue;
                // While not moveable the finger is followed without moving the crosshair.
                if (!isMoveable) {
                    prevTouchPos.set(curPos);
                    continue;
                }
                // The crosshair moves by the finger's delta and does not jump to the finger, so it
                // works like a trackpad.
                root.translation.x += (curPos.x - prevTouchPos.x) * speed;
                root.translation.y += (curPos.y - prevTouchPos.y) * speed;
                // Clamps to [0, width] and [0, height], so the crosshair centre can reach the
                // edges but never leave the view.
                root.translation.x = Math.max(0f, root.translation.x);
                root.translation.x = Math.min(getWidth(), root.translation.x);
                root.translation.y = Math.max(0f, root.translation.y);
                root.translation.y = Math.min(getHeight(), root.translation.y);
                prevTouchPos.set(curPos);
                invalidate();
            }
        } else {
            // Shifting by ACTION_POINTER_ID_SHIFT drops the low action bits and leaves the index
            // of the pointer that went down or up; for ACTION_DOWN it is 0.
            int pointerIdx = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            int curPtrId = event.getPointerId(pointerIdx);
            Vector2f curPos = new Vector2f(event.getX(pointerIdx),
                    event.getY(pointerIdx));

            switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only touches on the left half of the view grab the pointer
                if (pointerId == -1
                        && !(curPos.x > getWidth() / 2)) {
                    pointerId = curPtrId;
                    prevTouchPos = new Vector2f(curPos);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger other than the tracked one leaves tracking unchanged.
                if (curPtrId == pointerId) {
                    pointerId = -1;
                    prevTouchPos = null;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Test activity that shows a DemonPointer crosshair alone on a transparent RelativeLayout. It
 * passes every activity-level touch event to the pointer, so the crosshair can be dragged without
 * any game running.
 */
package com.zennetro.DemonGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SuitTestApp extends Activity {
    private ViewGroup mainGroup;
    private DemonPointer demonPointer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        demonPointer = new DemonPointer(this);
        demonPointer.setVisible(true);

        mainGroup = new RelativeLayout(this);
        mainGroup.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        mainGroup.addView(demonPointer);
        setContentView(mainGroup);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pointer's return value is ignored, and the activity's own handler decides the
        // result.
        demonPointer.processTouchEvent(event);
        return super.onTouchEvent(event);
    }
}

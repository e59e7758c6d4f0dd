/*
 * Moves a child node between two positions, interpolating x and y together from the progress
 * value.
 */
package com.zennetro.DemonGame.suit.anim.ani;

import com.zennetro.DemonGame.suit.SpriteNode;
import com.zennetro.DemonGame.suit.anim.Animation;
import com.zennetro.DemonGame.suit.anim.eval.Evaluator;

import javax.vecmath.Vector2f;

public class TranslateAnimation extends Animation {
    
    Vector2f from;
    Vector2f to;
    
    public TranslateAnimation(float startTime, float duration, Evaluator function, Vector2f from, Vector2f to) {
        super(startTime, duration, function);
        // Copies the given vectors so that later changes by the caller do not reach this
        // animation.
        this.from = (Vector2f) from.clone();
        this.to = (Vector2f) to.clone();
    }

    @Override
    protected void onStart(SpriteNode node) {
        // Played actions are shallow clones: filling in a copy keeps the loaded NaN for the next
        // play.
        from = (Vector2f) from.clone();
        // Each axis is filled in on its own, so a From of [NaN, 0] keeps the node's current x and
        // starts y at 0.
        if (Float.isNaN(from.x)) {
            from.x = node.translation.x;
        }
        if (Float.isNaN(from.y)) {
            from.y = node.translation.y;
        }
    }

    @Override
    protected void onEnd(SpriteNode node) {
        
    }

    @Override
    protected void onUpdate(SpriteNode node, float progress) {
        // interpolate changes the vector it is called on, so from is cloned first. From (0,0) to
        // (10,-4) at 0.25 gives (2.5,-1).
        Vector2f cur = (Vector2f) from.clone();
        // TODO Performance
        cur.interpolate(to, progress);
        // set copies the components into the node's own vector, so cur is not kept by the node.
        node.translation.set(cur);
    }
}

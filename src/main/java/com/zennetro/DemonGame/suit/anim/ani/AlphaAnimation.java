/*
 * Fades a child node's alpha between two values as progress goes from 0 to 1.
 */
package com.zennetro.DemonGame.suit.anim.ani;

import com.zennetro.DemonGame.suit.SpriteNode;
import com.zennetro.DemonGame.suit.anim.Animation;
import com.zennetro.DemonGame.suit.anim.eval.Evaluator;

public class AlphaAnimation extends Animation {

    float from;
    float to;
    
    public AlphaAnimation(float startTime, float duration, Evaluator function, float from, float to) {
        super(startTime, duration, function);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onStart(SpriteNode node) {
        if (Float.isNaN(from)) {
            from = node.alpha;
        }
    }

    @Override
    protected void onEnd(SpriteNode node) {
        
    }

    @Override
    protected void onUpdate(SpriteNode node, float progress) {
        node.alpha = from + (to - from) * progress;
    }
    
}

/*
 * An action that, when its time comes, asks the target child node to play the animation named in
 * the "Animation" entry of its data.
 */
package com.zennetro.DemonGame.suit.anim.act;

import com.zennetro.DemonGame.suit.SpriteNode;
import com.zennetro.DemonGame.suit.anim.Action;

import java.util.Map;

public class Play extends Action {

    String aniName;
    
    public Play(float startTime, Map<String, Object> data) {
        super(startTime);
        this.aniName = (String) data.get("Animation");
    }

    @Override
    protected void onStart(SpriteNode node) {
        node.playAnimation(aniName);
    }
    
}

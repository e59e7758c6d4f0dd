/*
 * An action that, on start, copies every entry of its data map onto the target child through
 * node.set, including the Type, Target and Time keys it was loaded from.
 */
package com.zennetro.DemonGame.suit.anim.act;

import com.zennetro.DemonGame.suit.SpriteNode;
import com.zennetro.DemonGame.suit.anim.Action;

import java.util.Map;

public class Property extends Action {

    Map<String, Object> data;

    public Property(float startTime, Map<String, Object> data) {
        super(startTime);
        this.data = data;
    }

    @Override
    protected void onStart(SpriteNode node) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            node.set(entry.getKey(), entry.getValue());
        }
    }
    
}

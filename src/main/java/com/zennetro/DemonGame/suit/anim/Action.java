/*
 * Builds the timed steps of an animation set from parsed map data and runs them against a named
 * child of a sprite node. A static registry maps a "Type" string to a subclass, which is built by
 * reflection from its start time and the whole map. Types not in the registry are passed on to
 * Animation.load. Each instance holds a target child name and a start time, and start looks that
 * child up before calling the subclass hook onStart.
 */
package com.zennetro.DemonGame.suit.anim;

import com.zennetro.DemonGame.suit.SpriteNode;
import com.zennetro.DemonGame.suit.anim.act.Play;
import com.zennetro.DemonGame.suit.anim.act.Property;

import java.util.HashMap;
import java.util.Map;

public abstract class Action implements Cloneable {
    
    public static final Map<String, Class<? extends Action>> CLASSES = new HashMap<>();
    static {
        // Basic Actions
        CLASSES.put("Property", Property.class);
        CLASSES.put("Play", Play.class); 
    }

    public static Action load(Map<String, Object> map) {
        String type = map.get("Type").toString();
        Action action;
        try {
            Class<? extends Action> clazz = CLASSES.get(type);
            if (clazz == null) {
                action = Animation.load(map);
            } else {
                String target = (String) map.get("Target");
                float startTime = ((Number) map.get("Time")).floatValue();
                // Registered subclasses must declare a (float, Map) constructor. The start time
                // comes from the "Time" key here, while animations read "StartTime".
                action = clazz.getDeclaredConstructor(float.class, Map.class).newInstance(startTime, map);
                action.target = target;
            }
            return action;
        } catch (Exception ex) {
            System.err.println("SUIT: Action.load Error: " + type );
            ex.printStackTrace();
            return null;
        }
    }
    
    public String target;
    public float startTime;

    public Action(float startTime) {
        this.startTime = startTime;
    }
    
    /**
     * The child is looked up again on every start, so the target is resolved by name at play time
     * rather than at load time.
     */
    public final void start(SpriteNode node) {
        this.onStart(node.getChild(target));
    }

    protected void onStart(SpriteNode node) {
        
    }
    
    @Override
    protected Action clone() {
        Action action;
        try {
            action = (Action) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            action = null;
        }
        return action;
    }
    
}

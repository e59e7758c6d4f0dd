/*
 * Base for actions that run over a span of time: besides a start time, each one holds a duration
 * and an optional timing curve, and is driven from outside with a progress value from 0 to 1. load
 * picks a subclass from a second "Type" registry and fills its constructor by reflection, first
 * trying scalar From/To values and then two-element lists turned into Vector2f. update passes
 * progress through the curve before calling onUpdate on the target child, so subclasses see the
 * eased value. start, update and end each resolve the target child again.
 */
package com.zennetro.DemonGame.suit.anim;

import com.zennetro.DemonGame.suit.SpriteNode;
import com.zennetro.DemonGame.suit.anim.ani.AlphaAnimation;
import com.zennetro.DemonGame.suit.anim.ani.RotateAnimation;
import com.zennetro.DemonGame.suit.anim.ani.ScaleAnimation;
import com.zennetro.DemonGame.suit.anim.ani.TranslateAnimation;
import com.zennetro.DemonGame.suit.anim.eval.Evaluator;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector2f;

public abstract class Animation extends Action {

    public static final Map<String, Class<? extends Animation>> CLASSES = new HashMap<>();
    static {
        // Basic Animations
        CLASSES.put("Alpha", AlphaAnimation.class);
        CLASSES.put("Translate", TranslateAnimation.class);
        CLASSES.put("Rotate", RotateAnimation.class); 
        CLASSES.put("Scale", ScaleAnimation.class);
    }

    public static Animation load(Map<String, Object> map) {
        String type = map.get("Type").toString();
        try {
            Class<? extends Animation> clazz = CLASSES.get(type);
            Animation ani;
            if (clazz == null) {
                // An unknown type yields null without throwing; AnimationSet skips null actions.
                System.err.println("SUIT: Animation.load Error: Unknown Type: " + type );
                ani = null;
            } else {
                String target = (String) map.get("Target");
                float startTime = ((Number) map.get("StartTime")).floatValue();
                float duration = ((Number) map.get("Duration")).floatValue();
                Evaluator curve = Evaluator.load(map.get("TimingCurve"));
                ani = null;
                Constructor<? extends Animation> constructor = null;
                try {
                    // A NoSuchMethodException here only means the subclass takes vectors, so it is
                    // swallowed and the vector form is tried below.
                    constructor = clazz.getDeclaredConstructor(
                            float.class, float.class, Evaluator.class, float.class, float.class);
                } catch (NoSuchMethodException e) {}
                if (constructor != null) {
                    // From and To must be numbers here; a list would fail the cast and land in the
                    // outer catch, which returns null.
                    float from = ((Number) map.get("From")).floatValue();
                    float to = ((Number) map.get("To")).floatValue();
                    ani = constructor.newInstance(startTime, duration, curve, from, to);
                }
                if (ani == null) {
                   try {
                        constructor = clazz.getDeclaredConstructor(
                            float.class, float.class, Evaluator.class, Vector2f.class, Vector2f.class);
                    } catch (NoSuchMethodException e) {}
                    if (constructor != null) {
                        // For vector types, From and To are lists whose first two entries give x
                        // and y, so [1, 0.5] becomes (1.0, 0.5).
                        List<Number> fromNums = (List<Number>) map.get("From");
                        List<Number> toNums = (List<Number>) map.get("To");
                        Vector2f from = new Vector2f(fromNums.get(0).floatValue(), fromNums.get(1).floatValue());
                        Vector2f to = new Vector2f(toNums.get(0).floatValue(), toNums.get(1).floatValue());
                        ani = constructor.newInstance(startTime, duration, curve, from, to);
                    }                    
                }
                // With no matching constructor, the throw sends control to the catch, which logs
                // the type and returns null.
                if (ani == null) {
                    throw new RuntimeException();
                }
                ani.target = target;
            }
            return ani;
        } catch (Exception ex) {
            System.err.println("SUIT: Animation.load Error: " + type );
            ex.printStackTrace();
            return null;
        }
    }

    private Evaluator timingCurve;

    private float duration;

    public Animation(float startTime, float duration, Evaluator function) {
        super(startTime);
        this.timingCurve = function;
        this.duration = duration;
    }
    
    @Override
    protected Animation clone() {
        return (Animation) super.clone();
    }

    public final void end(SpriteNode node) {
        this.onEnd(node.getChild(target));
    }
    
    public final void update(SpriteNode node, float progress) {
        // Without a curve, progress is used as is, so 0.5 stays 0.5.
        float f = timingCurve != null ? timingCurve.calc(progress) : progress;
        this.onUpdate(node.getChild(target), f);
    }
    
    protected void onStart(SpriteNode node) {
        
    }

    protected void onEnd(SpriteNode node) {
        
    }

    protected void onUpdate(SpriteNode node, float progress) {
        
    }

    public float duration() {
        return this.duration;
    }

    /**
     * AnimationSet uses this to extend its duration; for example, start 1.0 with duration 0.5 ends
     * at 1.5.
     */
    public float endTime() {
        return startTime + duration;
    }
        
    void setTimingCurve(Evaluator func) {
        this.timingCurve = func;
    }
    
}

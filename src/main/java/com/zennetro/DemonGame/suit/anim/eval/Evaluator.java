/*
 * Builds evaluators from parsed map and list data and declares the one-float transform they share.
 * load looks up a map's Type name, converts its Args numbers to floats and calls that class's
 * float[] constructor; a list becomes an EvalSeq of its loaded entries. Failures are printed to
 * stderr and give null instead of an exception.
 */
package com.zennetro.DemonGame.suit.anim.eval;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Evaluator {
    /**
     * Keys are the Type strings load accepts; each class needs a public constructor taking
     * float[].
     */
    public static final Map<String, Class<? extends Evaluator>> CLASSES = new HashMap<>();
    static {
        CLASSES.put("Add", Add.class);
        CLASSES.put("Mul", Mul.class);
        CLASSES.put("Sin", Sin.class);
        CLASSES.put("Pow", Pow.class);
        CLASSES.put("Overshoot", Overshoot.class);
    }
    
    public static Evaluator load(Object obj) {
        if(obj == null) return null;
        if(obj instanceof List) return loadGroup((List<Object>)obj);
        Map<String, Object> map = (Map<String, Object>) obj;
        final String type = map.get("Type").toString();
        try {
            Class<? extends Evaluator> clazz = CLASSES.get(type);
            if(clazz == null) {
                System.err.println("SUIT: Unknown Evaluator Type: " + type);
                return null;
            }
            // Args may hold any Number, so an integer 2 becomes 2.0f; a missing Args list throws
            // and is reported below.
            List<Number> sourceArgs = (List<Number>) map.get("Args");
            float[] args = new float[sourceArgs.size()];
            for(int i=0; i<args.length; i++) {
                args[i] = sourceArgs.get(i).floatValue();
            }
            Constructor<? extends Evaluator> ctor = clazz.getConstructor(float[].class);
            // Constructors that reject too few args throw here, so the catch prints an error and
            // returns null.
            return ctor.newInstance(new Object[]{args});
        } catch(Exception ex) {
            System.err.println("SUIT: Evaluator Error: " + type);
            ex.printStackTrace();
            return null;
        }
    }
    
    public static Evaluator loadGroup(List<Object> args) {
        try {
            EvalSeq g = new EvalSeq();
            for(Object argMap : args) {
                // Entries that load as null are skipped, so the group can be shorter than the list
                // or empty.
                Evaluator c = load((Map<String, Object>) argMap);
                if(c != null) g.add(c);
            }
            return g;
        } catch(Exception ex) {
            System.err.println("SUIT: Evaluator Error: Group");
            ex.printStackTrace();
            return null;
        }
    }
    
    public final float[] args;
    public Evaluator(float[] args) {
        this.args = args;
    }
    
    public abstract float calc(float value);
    
}

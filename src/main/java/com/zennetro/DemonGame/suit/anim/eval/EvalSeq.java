/*
 * Chains evaluators so each one's output feeds the next in insertion order; an empty sequence
 * returns its input, and its own args stay null.
 */
package com.zennetro.DemonGame.suit.anim.eval;

import java.util.ArrayList;
import java.util.List;

public class EvalSeq extends Evaluator {

    public EvalSeq() {
        super(null);
    }
    
    List<Evaluator> curves = new ArrayList<>();
    
    public void add(Evaluator f) {
        curves.add(f);
    }

    @Override
    public float calc(float val) {
        for(Evaluator f : curves) {
            val = f.calc(val);
        }
        return val;
    }
    
}

/*
 * Returns the input plus every argument in turn; with no arguments the input comes back unchanged.
 */
package com.zennetro.DemonGame.suit.anim.eval;

public class Add extends Evaluator {

    public Add(float[] args) {
        super(args);
    }

    @Override
    public float calc(float val) {
        for(float v : args) {
            val += v;
        }
        return val;
    }
    
}

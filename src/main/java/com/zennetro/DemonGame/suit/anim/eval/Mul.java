/*
 * Multiplies the input by every argument in turn; with no arguments it is returned unchanged.
 */
package com.zennetro.DemonGame.suit.anim.eval;

public class Mul extends Evaluator {

    public Mul(float[] args) {
        super(args);
    }

    @Override
    public float calc(float val) {
        for(float v : args) {
            val *= v;
        }
        return val;
    }
    
}

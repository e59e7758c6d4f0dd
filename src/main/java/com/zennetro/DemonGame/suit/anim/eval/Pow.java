/*
 * Raises the input to the first argument, which is required; args {2} maps 0.5 to 0.25.
 */
package com.zennetro.DemonGame.suit.anim.eval;

public class Pow extends Evaluator {

    public Pow(float[] args) {
        super(args);
        if(args.length < 1) throw new IllegalArgumentException();
    }

    @Override
    public float calc(float val) {
        return (float) Math.pow(val, args[0]);
    }
    
}

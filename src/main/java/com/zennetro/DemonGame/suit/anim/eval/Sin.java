/*
 * Returns sin(a0·val + a1), needing two args; any further arguments are ignored.
 */
package com.zennetro.DemonGame.suit.anim.eval;

public class Sin extends Evaluator {

    public Sin(float[] args) {
        super(args);
        if(args.length < 2) throw new IllegalArgumentException();
    }

    @Override
    public float calc(float val) {
        return (float) Math.sin(args[0] * val + args[1]);
    }
    
}

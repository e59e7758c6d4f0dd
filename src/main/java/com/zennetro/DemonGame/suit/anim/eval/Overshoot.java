/*
 * Computes t^a0 + t^a1·sin(πt)/a2 from three required args; for positive exponents, 0 maps to 0
 * and 1 to 1.
 */
package com.zennetro.DemonGame.suit.anim.eval;

public class Overshoot extends Evaluator {

    public Overshoot(float[] args) {
        super(args);
        if(args.length < 3) throw new IllegalArgumentException();
    }

    @Override
    public float calc(float t) {
        return (float) (Math.pow(t, args[0]) + Math.pow(t, args[1]) * Math.sin(t * Math.PI) / args[2]);
    }
    
}

/*
 * Converts a float color channel in the 0 to 1 range into an Android 0 to 255 integer channel.
 */
package com.zennetro.DemonGame.suit;

public class Utils {
    public static int colorF2I(float f){
        // Rounds to the nearest integer, so 0.5 becomes 128; values outside 0 to 1 are not
        // clamped, so 1.2 gives 306.
        return Math.round(f*255);
    }
}

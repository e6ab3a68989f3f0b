/*
 * Provides a static helper that returns a new animator array with one extra animator appended.
 */
package com.lanmedex.alawaelschool.UI.Animation;

import android.animation.Animator;

public class AnimatorUtil {

    private AnimatorUtil() {

    }

    /**
     * Copies the input into an array one element longer; for example inputs a0 and a1 give [a0,
     * a1, animator], and an empty input gives [animator].
     */
    public static Animator[] concatAnimators(Animator[] animators, Animator animator) {
        Animator[] result = new Animator[animators.length + 1];
        int index = 0;
        for (Animator existingAnimator : animators) {
            result[index] = existingAnimator;
            index++;
        }
        result[result.length - 1] = animator;
        return result;
    }

}

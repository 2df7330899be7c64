/*
 * Subclasses override onAnimationEnd alone; the other Animator callbacks do nothing.
 */
package listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class AnimationEndListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animation) {
    }
}

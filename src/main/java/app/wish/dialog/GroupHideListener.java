/*
 * An animator listener that sets its group GONE when the animation ends, finishing a fade-out.
 */
package app.wish.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hides the given group once its animation has ended.
 */
public final class GroupHideListener extends AnimatorListenerAdapter {
    public final ViewGroup group;

    public GroupHideListener(ViewGroup group) {
        this.group = group;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs when the animation is cancelled.
        group.setVisibility(View.GONE);
    }
}

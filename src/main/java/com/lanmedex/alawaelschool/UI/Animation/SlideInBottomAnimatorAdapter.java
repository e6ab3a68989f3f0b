package com.lanmedex.alawaelschool.UI.Animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideInBottomAnimatorAdapter<T extends RecyclerView.ViewHolder> extends AnimatorAdapter<T> {

    private static final String TRANSLATION_Y = "translationY";

    public SlideInBottomAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        super(adapter, recyclerView);
    }

    /**
     * the item slides up from the bottom edge of the list
     */
    @Override
    public Animator[] getAnimators(View view) {
        // Starts half the list's measured height below its place; for example, an 800 px list
        // gives 400 px. Before the list is measured the height is 0, so there is no slide.
        return new Animator[]{ObjectAnimator.ofFloat(view, TRANSLATION_Y, mRecyclerView.getMeasuredHeight() >> 1, 0)};
    }
}

package com.lanmedex.alawaelschool.UI.Animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SwingBottomInAnimationAdapter extends AnimatorAdapter {

    private static final String TRANSLATION_Y = "translationY";

    public SwingBottomInAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView recyclerView) {
        super(adapter, recyclerView);
    }

    /**
     * make an Animator object for the item animation
     *
     * @param view the item view to animate
     * @return Animator[]
     */
    @Override
    public Animator[] getAnimators(View view) {
        // With a 1000 px tall list and a 300 px decorated top, the item starts at translationY
        // 700, just below the bottom edge, and slides up to 0.
        float startPosition = mRecyclerView.getLayoutManager().getDecoratedTop(view);
        return new Animator[]{ObjectAnimator.ofFloat(view, TRANSLATION_Y, mRecyclerView.getHeight() - startPosition, 0)};
    }

}

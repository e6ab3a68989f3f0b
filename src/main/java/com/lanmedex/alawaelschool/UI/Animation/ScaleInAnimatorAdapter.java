package com.lanmedex.alawaelschool.UI.Animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Items grow from 0.5 to full scale on both axes while fading in, over the base class's 300 ms.
 */
public class ScaleInAnimatorAdapter<T extends RecyclerView.ViewHolder> extends AnimatorAdapter<T> {

    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";
    private static final float FROM_SCALE = 0.5f;

    public ScaleInAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        super(adapter, recyclerView);
    }

    /**
     * the item grows from half its size
     */
    @Override
    public Animator[] getAnimators(View view) {
        // Both axes start from the same value, so the item keeps its aspect ratio while it grows.
        return new Animator[]{ObjectAnimator.ofFloat(view, SCALE_X, FROM_SCALE, 1f),
                ObjectAnimator.ofFloat(view, SCALE_Y, FROM_SCALE, 1f)};
    }
}

package com.lanmedex.alawaelschool.UI.Animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps another adapter and shows each item with its animators, faded in, the first time it is
 * bound; the wrapped adapter does the rest.
 */
public abstract class AnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final String ALPHA = "alpha";
    private static final long DURATION = 300;

    protected final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter<T> mAdapter;
    /**
     * The highest position animated so far. It starts at -1 so that position 0 animates.
     */
    private int mLastAnimatedPosition = -1;

    public AnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
    }

    /**
     * Animators for the item's view. They play together with a 0-to-1 fade.
     */
    public abstract Animator[] getAnimators(View view);

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // The wrapped adapter binds first, so the animation runs on the filled view.
        mAdapter.onBindViewHolder(holder, position);
        // Only positions beyond the highest already animated play the animation. Scrolling back,
        // rebinding or changing the data never replays it, because nothing resets the counter.
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            AnimatorSet set = new AnimatorSet();
            // The subclass's animators and the fade all start together and each lasts 300 ms.
            set.playTogether(AnimatorUtil.concatAnimators(getAnimators(holder.itemView),
                    ObjectAnimator.ofFloat(holder.itemView, ALPHA, 0, 1)));
            set.setDuration(DURATION);
            set.start();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }
}

/*
 * Caches the card view and its two text views from the card layout. CardAdapter, CardExamAdapter,
 * CardQuestionAdapter and CardViewAdapter all bind through it, setting a title or message, the
 * date and the card color.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanmedex.alawaelschool.R;

public class CardViewHolder extends RecyclerView.ViewHolder{
    final TextView textViewFeed;
    final TextView textViewDate;
    final CardView cv;
    public CardViewHolder(View vi) {
        super(vi);
        this.cv = (CardView)vi.findViewById(R.id.cv);
        this.textViewFeed = (TextView)vi.findViewById(R.id.textViewFeed);
        this.textViewDate = (TextView)vi.findViewById(R.id.textViewDate);
    }
}

/*
 * Caches the card container and the three text views of the mark layout, looked up once per
 * inflated row. CardMarkAdapter writes the name, high mark and mark into the text views when it
 * binds each row.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanmedex.alawaelschool.R;

class MarkViewHolder extends RecyclerView.ViewHolder{
    final TextView txtMarkName;
    final TextView txtMarkHigh;
    final TextView txtMark;
    final CardView cardView;
    public MarkViewHolder(View vi) {
        super(vi);
        this.cardView = (CardView) vi.findViewById(R.id.cv);
        this.txtMarkName = (TextView)vi.findViewById(R.id.txtMarkName);
        this.txtMarkHigh = (TextView)vi.findViewById(R.id.txtMarkHigh);
        this.txtMark = (TextView)vi.findViewById(R.id.txtMark);
    }
}

/*
 * Binds a list of Mark objects to rows inflated from the mark layout. Each bind fills the name,
 * high-mark and mark text views and sets all three to the flat.ttf asset font. Unlike the card
 * adapters, rows get no alternating background.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmedex.alawaelschool.Class.Mark;
import com.lanmedex.alawaelschool.R;

import java.util.List;

public class CardMarkAdapter extends RecyclerView.Adapter<MarkViewHolder> {
    final Context context;
    final List<Mark> markList;
    Typeface mTypeFace;

    /**
     * The list reference is kept as is; getItemCount reads its current size each time.
     */
    public CardMarkAdapter(Context context, List<Mark> markList) {
        this.markList = markList;
        this.context = context;
    }

    @Override
    public MarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.mark, viewGroup, false);

        return new MarkViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MarkViewHolder viewHolder, int i) {
        // The font is created from assets on each bind and applied to all three text views below.
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/flat.ttf");
        viewHolder.txtMarkName.setText(markList.get(i).getName());
        // These values go straight to setText: text is shown as is, while an int would be looked
        // up as a string resource ID, so the getter types matter when Mark changes.
        viewHolder.txtMarkHigh.setText(markList.get(i).getHigh_Mark());
        viewHolder.txtMark.setText(markList.get(i).getMark());
        viewHolder.txtMarkName.setTypeface(mTypeFace);
        viewHolder.txtMarkHigh.setTypeface(mTypeFace);
        viewHolder.txtMark.setTypeface(mTypeFace);
    }

    @Override
    public int getItemCount() {
        return markList.size();
    }
}

/*
 * Binds a list of Item objects to rows of the card layout in a RecyclerView. Each bind sets the
 * title in the flat.ttf asset font and the date, and gives the card one of two background colors
 * chosen by the row position.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmedex.alawaelschool.Class.Item;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
    final Context context;
    final List<Item> itemList;
    Typeface mTypeFace;
    /**
     * The constructor adds exactly two entries, which the i % 2 lookup in onBindViewHolder relies
     * on.
     */
    ArrayList<String> colorList = new ArrayList<>();

    /**
     * The list is kept as passed, not copied, so later changes to it show only after the adapter
     * is notified.
     */
    public CardAdapter(Context context, List<Item> itemList) {
        this.itemList = itemList;
        this.context = context;
        colorList.add("#FAFAFA");
        colorList.add("#EEEEEE");
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.card, viewGroup, false);

        return new CardViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(CardViewHolder viewHolder, int i) {
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/flat.ttf");
        viewHolder.textViewFeed.setText(itemList.get(i).getTitle());
        viewHolder.textViewFeed.setTypeface(mTypeFace);
        viewHolder.textViewDate.setText(itemList.get(i).getDate());
        // Even positions get the first color and odd positions the second: position 3 gives 3 % 2
        // = 1, so the second entry.
        viewHolder.cv.setCardBackgroundColor(Color.parseColor(colorList.get(i % 2)));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}

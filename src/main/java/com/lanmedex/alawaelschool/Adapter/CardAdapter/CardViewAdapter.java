/*
 * Binds a list of News objects to rows of the card layout. Each bind sets the news title in the
 * flat.ttf asset font and the date. Rows alternate between two background colors by even or odd
 * position.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmedex.alawaelschool.Class.News;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.List;

public class CardViewAdapter extends RecyclerView.Adapter<CardViewHolder> {
    final Context context;
    final List<News> newsList;
    Typeface mTypeFace;
    /**
     * Holds exactly the two colors added by the constructor; the bind step picks one with i % 2.
     */
    ArrayList<String> colorList = new ArrayList<>();

    /**
     * The list is not copied; the adapter reads its size and items each time.
     */
    public CardViewAdapter(Context context, List<News> newsList) {
        this.newsList = newsList;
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
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder viewHolder, int i) {
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/flat.ttf");
        viewHolder.textViewFeed.setText(newsList.get(i).getTitle());
        viewHolder.textViewFeed.setTypeface(mTypeFace);
        viewHolder.textViewDate.setText(newsList.get(i).getDate());
        // An even position such as 0 uses the first color, and an odd one such as 1 uses the
        // second.
        viewHolder.cv.setCardBackgroundColor(Color.parseColor(colorList.get(i % 2)));
    }
}

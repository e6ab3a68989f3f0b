/*
 * Binds a list of Question objects to rows of the card layout. Each row shows the question's title
 * in the flat.ttf asset font, with the date below. The background switches between two colors from
 * one position to the next.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmedex.alawaelschool.Class.Question;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.List;

public class CardQuestionAdapter extends RecyclerView.Adapter<CardViewHolder> {
    final Context context;
    final List<Question> questionList;
    Typeface mTypeFace;
    /**
     * Exactly two colors are added in the constructor, matching the position % 2 index used when
     * binding.
     */
    ArrayList<String> colorList = new ArrayList<>();

    /**
     * Stores the given list itself rather than a copy, so additions show once the adapter is
     * notified.
     */
    public CardQuestionAdapter(Context context, List<Question> questionList) {
        this.questionList = questionList;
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
        viewHolder.textViewFeed.setText(questionList.get(i).getTitle());
        viewHolder.textViewFeed.setTypeface(mTypeFace);
        viewHolder.textViewDate.setText(questionList.get(i).getDate());
        // The color string is parsed on every bind; position 2 gives 2 % 2 = 0 and takes the first
        // entry, position 7 takes the second.
        viewHolder.cv.setCardBackgroundColor(Color.parseColor(colorList.get(i % 2)));
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }
}

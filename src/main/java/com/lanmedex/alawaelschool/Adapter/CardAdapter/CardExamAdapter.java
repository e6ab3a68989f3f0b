/*
 * Binds a list of Exam objects to rows of the card layout. Each row shows the exam's message, in
 * the flat.ttf asset font, and its date. The card background alternates between two colors by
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

import com.lanmedex.alawaelschool.Class.Exam;
import com.lanmedex.alawaelschool.R;

import java.util.ArrayList;
import java.util.List;

public class CardExamAdapter extends RecyclerView.Adapter<CardViewHolder> {
    final Context context;
    final List<Exam> examList;
    Typeface mTypeFace;
    /**
     * Filled with exactly two colors in the constructor; the bind step indexes it with the
     * position modulo 2.
     */
    ArrayList<String> colorList = new ArrayList<>();

    /**
     * The given list is stored by reference, so the adapter shows whatever it holds when rows are
     * bound.
     */
    public CardExamAdapter(Context context, List<Exam> examList) {
        this.examList = examList;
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
        viewHolder.textViewFeed.setText(examList.get(i).getMsg());
        viewHolder.textViewFeed.setTypeface(mTypeFace);
        viewHolder.textViewDate.setText(examList.get(i).getDate());
        // Position 4 gives 4 % 2 = 0, the first color; position 5 gives 1, the second, so
        // neighboring rows always differ.
        viewHolder.cv.setCardBackgroundColor(Color.parseColor(colorList.get(i % 2)));
    }

    @Override
    public int getItemCount() {
        return examList.size();
    }
}

/*
 * Holds the answer text view and its radio button from the answer layout, looked up once per
 * inflated row so AnswerAdapter can bind them without searching the view again.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanmedex.alawaelschool.R;

class AnswerViewHolder extends RecyclerView.ViewHolder{
    final TextView textViewAnswer;
    final RadioButton rba;
    public AnswerViewHolder(View vi) {
        super(vi);
        this.textViewAnswer = (TextView) vi.findViewById(R.id.textViewAnswer);
        this.rba = (RadioButton)vi.findViewById(R.id.rba);
    }
}

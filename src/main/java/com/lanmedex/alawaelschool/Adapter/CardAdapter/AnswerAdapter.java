/*
 * Shows a list of Answer items as radio-button rows in a RecyclerView and lets one answer at a
 * time stay checked. Each bind copies the model's checked flag into the button and tags the button
 * with its position. A click writes the new state into the model list and clears the previously
 * checked row, found through lastChecked and lastCheckedPos. It also stores the clicked answer's
 * ID in the static aID. The isVisible flag, fixed at construction, decides whether the buttons
 * accept taps.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lanmedex.alawaelschool.Class.Answer;
import com.lanmedex.alawaelschool.R;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerViewHolder> {

    /**
     * Set on each button click, before the checked state is looked at, to the ID of that row's
     * answer; being static, one value is shared by every AnswerAdapter.
     */
    public static String aID;
    final Context context;
    /**
     * The single-choice state of this adapter's list, until the next click replaces it.
     */
    private RadioButton lastChecked = null;
    /**
     * Position in answerList of the button held in lastChecked, used to clear that row's model
     * flag; it starts at 0, matching the position-0 case in onBindViewHolder.
     */
    private int lastCheckedPos = 0;
    final List<Answer> answerList;
    Typeface mTypeFace;
    boolean isVisible;

    public AnswerAdapter(Context context, List<Answer> answerList, boolean isVisible) {
        this.context = context;
        this.answerList = answerList;
        this.isVisible = isVisible;
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.answer, viewGroup, false);

        return new AnswerViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final AnswerViewHolder holder, final int position) {
        // The font file is loaded from assets again on every bind.
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/flat.ttf");

        holder.textViewAnswer.setText(answerList.get(position).getContent());
        holder.textViewAnswer.setTypeface(mTypeFace);
        holder.textViewAnswer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Tapping the text acts as a tap on the button, which records the choice.
                if (holder.rba.isEnabled())
                    holder.rba.performClick();
            }
        });


        // The tag carries the row position into the click listener, which reads it back as
        // clickedPos.
        holder.rba.setTag(position);
        holder.rba.setChecked(answerList.get(position).getChecked());
        // Only row 0 seeds lastChecked at bind time, and only when its model flag is set; other
        // rows enter lastChecked only through a click.
        if (position == 0 && answerList.get(0).getChecked() && holder.rba.isChecked()) {
            lastChecked = holder.rba;
            lastCheckedPos = 0;
        }

        // With isVisible false the buttons are disabled, and the text-tap handler above checks
        // isEnabled, so neither the text nor the button can change the choice.
        if (isVisible)
            holder.rba.setEnabled(true);
        else
            holder.rba.setEnabled(false);

        holder.rba
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // position is captured when the row was bound; the button's tag holds the
                        // same value.
                        aID = answerList.get(position).getID();
                        RadioButton cb = (RadioButton) v;
                        int clickedPos = (int) cb.getTag();

                        // When a new button is checked, the one checked before it is cleared, both
                        // in its view and in the model, so at most one answer stays checked. A second
                        // tap on the checked one keeps it.
                        if (cb.isChecked()) {
                            if (lastChecked != null && lastChecked != cb) {
                                lastChecked.setChecked(false);
                                answerList.get(lastCheckedPos).setChecked(false);
                            }

                            lastChecked = cb;
                            lastCheckedPos = clickedPos;
                        } else
                            lastChecked = null;

                        // The final state is written to the model so that a later rebind of this
                        // row, through setChecked above, shows it again.
                        answerList.get(clickedPos).setChecked(
                                cb.isChecked());
                    }
                });
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }
}

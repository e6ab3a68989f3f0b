/*
 * Callback for taps and long presses on a list row, given the pressed view and its position.
 */
package com.lanmedex.alawaelschool.Adapter.CardAdapter;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}

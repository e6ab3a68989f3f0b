package com.lanmedex.alawaelschool.Adapter.TabsAdapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanmedex.alawaelschool.Tabs.AbsenceFragment;
import com.lanmedex.alawaelschool.Tabs.LateFragment;

/**
 * The two tabs of the section: AbsenceFragment first, then LateFragment.
 */
public class TabsAttendeeAdapter extends FragmentStatePagerAdapter {

    public TabsAttendeeAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment for each call, and any position other than 0 gives LateFragment. The
        // pager restores saved page state itself.
        return position == 0 ? new AbsenceFragment() : new LateFragment();
    }

    @Override
    public int getCount() {
        // Must stay 2 to match the two branches of getItem.
        return 2;
    }
}

/*
 * Hosts two tabs, absence and late, over a ViewPager whose pages come from TabsAttendeeAdapter.
 * Tab selection moves the pager, and page swipes move the tab through
 * TabLayoutOnPageChangeListener. The static TOKEN_NUM lets other code ask for a starting tab
 * before the view is built: 2 picks the late page, and any other value except -1 picks absence.
 * The request is cleared to -1 once used, so later tab taps behave normally.
 */
package com.lanmedex.alawaelschool.Fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmedex.alawaelschool.Adapter.TabsAdapter.TabsAttendeeAdapter;
import com.lanmedex.alawaelschool.R;

public class AttendeeFragment extends Fragment {


    /**
     * -1 means no pending tab request. It is static, so it can be set before the fragment exists;
     * it is read and reset in onCreateView and in the tab callbacks.
     */
    public static int TOKEN_NUM = -1;
    Toolbar mToolbar;

    Context context;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    TabsAttendeeAdapter tabsAttendeeAdapter;


    public AttendeeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_attendee, container, false);
        context = getActivity().getApplicationContext();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Removes the action bar shadow, so the tab strip below it casts the shadow instead
        // (elevation 10 on Lollipop and later).
        activity.getSupportActionBar().setElevation(0);


        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Tab index 0 is absence and 1 is late, matching the pager positions the token maps to.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_absence), 0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_late), 1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout.setElevation(10);
        }
        // On KitKat and older, the tab strip gets the toolbar colour explicitly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        }

        // The child fragment manager keeps the pages nested in this fragment's lifecycle.
        tabsAttendeeAdapter = new TabsAttendeeAdapter(getChildFragmentManager(), context);

        viewPager.setAdapter(tabsAttendeeAdapter);

        // Example: a TOKEN_NUM of 2 opens page 1 (late), while 0 or 1 opens page 0 (absence); then
        // the token is cleared.
        if (TOKEN_NUM != -1) {
            viewPager.setCurrentItem(TOKEN_NUM == 2 ? 1 : 0);

            TOKEN_NUM = -1;
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A pending token wins once over the tapped tab; after it is cleared, the tapped
                // tab's position drives the pager.
                if (TOKEN_NUM != -1) {
                    viewPager.setCurrentItem(TOKEN_NUM == 2 ? 1 : 0);
                    TOKEN_NUM = -1;
                } else {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselect runs before select on a tab change, so a pending token may be used here
                // and then cleared before onTabSelected runs.
                if (TOKEN_NUM != -1) {
                    viewPager.setCurrentItem(TOKEN_NUM == 2 ? 1 : 0);
                    TOKEN_NUM = -1;
                }
                // the tab that is left does not move the pager back: the selected tab moves it
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting also consumes a pending token, or else moves the pager to the
                // current tab.
                if (TOKEN_NUM != -1) {
                    viewPager.setCurrentItem(TOKEN_NUM == 2 ? 1 : 0);
                    TOKEN_NUM = -1;
                } else {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }
        });
        return rootView;
    }
}

/*
 * Hosts two quiz tabs, test and exam, over a ViewPager whose pages come from TabsQuizAdapter,
 * keeping the tab strip and pager in step. The static TOKEN_NUM, when not -1, picks the page once:
 * 4 opens page 1 and any other value page 0, after which it is reset to -1. The tab listener
 * applies a still-pending TOKEN_NUM the same way before following the tapped tab's position.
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

import com.lanmedex.alawaelschool.Adapter.Cookies.SessionManagement;
import com.lanmedex.alawaelschool.Adapter.TabsAdapter.TabsQuizAdapter;
import com.lanmedex.alawaelschool.R;

public class QuizFragment extends Fragment {
    /**
     * -1 means no page request is pending.
     */
    public static int TOKEN_NUM = -1;
    Toolbar mToolbar;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Context context;
    SessionManagement session;
    TabsQuizAdapter tabsQuizAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0);
        context = getActivity().getApplicationContext();
        session = new SessionManagement(context);
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // setElevation is only available from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout.setElevation(10);
        }
        // On KitKat and below, where no elevation is set, the tab strip takes the toolbar colour
        // so it still matches the action bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        }
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_test), 0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_title_exam), 1);
        // Swiping the pager moves the tab indicator; the tab listener below handles the other
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The child fragment manager ties the quiz pages to this fragment rather than to the
        // activity.
        tabsQuizAdapter = new TabsQuizAdapter(getChildFragmentManager(), context);
        viewPager.setAdapter(tabsQuizAdapter);
        // E.g. TOKEN_NUM 4 gives setCurrentItem(1) and 2 gives setCurrentItem(0); resetting it
        // right after means the request is applied only once.
        if (TOKEN_NUM != -1) {
            viewPager.setCurrentItem((TOKEN_NUM == 4) ? 1 : 0);
            TOKEN_NUM = -1;
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A pending token wins over the tapped tab; once consumed, selection simply
                // follows the tab's position.
                if (TOKEN_NUM != -1) {
                    viewPager.setCurrentItem((TOKEN_NUM == 4) ? 1 : 0);
                    TOKEN_NUM = -1;
                } else {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab also consumes a pending token, so it cannot linger to a later
                // selection.
                if (TOKEN_NUM != -1) {
                    viewPager.setCurrentItem((TOKEN_NUM == 4) ? 1 : 0);
                    TOKEN_NUM = -1;
                }
                // the tab that is left does not move the pager back: the selected tab moves it
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab re-applies its position, or a pending token if one
                // is set.
                if (TOKEN_NUM != -1) {
                    viewPager.setCurrentItem((TOKEN_NUM == 4) ? 1 : 0);
                    TOKEN_NUM = -1;
                } else {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }
        });
        return view;
    }


}

/*
 * Shows three tabs, Wifi, Mobile and Roaming, above a ViewPager whose pages come from
 * ViewPagerAdapter, and keeps the tabs and pages in step. onCreateView inflates the layout and
 * finds the pager. It then calls setViewPager, which finds the tab strip, adds the tabs through
 * createTab and attaches the adapter. setViewPager also wires both directions: swiping pages moves
 * the tab selection, and selecting a tab moves the pager. Each selection also recolors the
 * indicator and selected-tab text and saves the tab's name under the "refreshTab" preference via
 * Utils.setPrefs.
 */
package brireza.advanceddatamanager.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import brireza.advanceddatamanager.R;
import brireza.advanceddatamanager.adapter.ViewPagerAdapter;
import brireza.advanceddatamanager.other.Utils;

//this class fragment contains a viewpager with wifi,mobile and roaming tab in which user specify what view he want to see
public class TimeFragment extends Fragment {
    /**
     * Created anew on each setViewPager call with the child fragment manager, so its pages are
     * nested inside this fragment.
     */
    private ViewPagerAdapter adapter;
    /**
     * Set at the top of setViewPager; createTab reads it, so createTab can only run after that
     * lookup.
     */
    private TabLayout tabTL;
    private View view;
    private ViewPager pagerVP;

    public TimeFragment() {
        // Required empty public constructor
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_today, container, false);

        // Must be found before setViewPager runs, because that method attaches the adapter and
        // listeners to pagerVP and would otherwise hit a null reference.
        pagerVP = view.findViewById(R.id.pagerVP);
        setViewPager();


        return view;
    }

    private TabLayout.Tab createTab(String tabTitle, int icon) {
        TabLayout.Tab tab =
                tabTL.newTab()
                        .setText(tabTitle)
                        .setIcon(icon)
                        .setCustomView(R.layout.custom_tab_item);
        // getCustomView() is checked for null because the inflated custom layout may be absent;
        // iv assumes the layout holds an ImageView with id android.R.id.icon.
        if (tab.getCustomView() != null) {
            ImageView iv = tab.getCustomView().findViewById(android.R.id.icon);
            iv.requestLayout();
        }

        return tab;

    }


    private void setViewPager() {
        tabTL = view.findViewById(R.id.tabTL);
        // The order of these three calls fixes positions 0, 1 and 2, which onTabSelected and
        // onTabUnselected test; reordering them without changing those branches mismatches colors
        // and saved names.
        tabTL.addTab(createTab("Wifi", R.drawable.wifi_l));
        tabTL.addTab(createTab("Mobile", R.drawable.mobile_icon_latest));
        tabTL.addTab(createTab("Roaming", R.drawable.roaming_l));

        tabTL.setTabGravity(TabLayout.GRAVITY_FILL);
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        pagerVP.setAdapter(adapter);


        // Starting colors match the wifi tab at position 0, the page the pager shows first, since
        // onTabSelected has not run yet.
        tabTL.setSelectedTabIndicatorColor(getResources().getColor(R.color.wifi));
        tabTL.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.wifi));


        // Page swipes update the selected tab; the tab listener below covers the other direction.
        pagerVP.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabTL));

        tabTL.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pagerVP.setCurrentItem(tab.getPosition());


                // Example: tapping Mobile gives position 1, so the indicator and selected text
                // turn the mobile color and "refreshTab" becomes "mobile"; the final else takes
                // every other position, here only Roaming at 2.
                if (tab.getPosition() == 0) {
                    tabTL.setSelectedTabIndicatorColor(getResources().getColor(R.color.wifi));
                    tabTL.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.wifi));

                    Utils.setPrefs(getActivity(), "refreshTab", "wifi");
                } else if (tab.getPosition() == 1) {
                    tabTL.setSelectedTabIndicatorColor(getResources().getColor(R.color.mobile));
                    tabTL.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.mobile));

                    Utils.setPrefs(getActivity(), "refreshTab", "mobile");
                } else {
                    tabTL.setSelectedTabIndicatorColor(getResources().getColor(R.color.roaming));
                    tabTL.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.roaming));
                    Utils.setPrefs(getActivity(), "refreshTab", "roaming");
                }

            }

            //This method and function are used to change indicator color when fragment is unselected.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onTabUnselected(TabLayout.Tab tab) {


                // Sets the indicator to the outgoing tab's color; text colors stay as the last
                // onTabSelected call left them.
                if (tab.getPosition() == 0) {
                    tabTL.setSelectedTabIndicatorColor(getResources().getColor(R.color.wifi));

                } else if (tab.getPosition() == 1) {
                    tabTL.setSelectedTabIndicatorColor(getResources().getColor(R.color.mobile));

                } else {
                    tabTL.setSelectedTabIndicatorColor(getResources().getColor(R.color.roaming));

                }
            }

            // Reselecting the current tab changes no colors and writes no preference.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


}

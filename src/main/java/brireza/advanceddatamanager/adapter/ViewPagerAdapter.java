/*
 * Supplies the three pages of a view pager, making a new fragment each time a position is asked
 * for.
 */
package brireza.advanceddatamanager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import brireza.advanceddatamanager.fragment.MobilFragment;
import brireza.advanceddatamanager.fragment.RoamingFragment;
import brireza.advanceddatamanager.fragment.WifiFragment;

/**
 * Pages of TimeFragment, in its tab order: 0 Wifi, 1 Mobile, 2 Roaming.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new WifiFragment();
            case 1:
                return new MobilFragment();
            // Position 2, and any position outside 0 to 2, falls through to the roaming page.
            default:
                return new RoamingFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; a larger count would add extra roaming pages.
        return 3;
    }
}

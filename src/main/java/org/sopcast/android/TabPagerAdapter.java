/*
 * Adapter for the outer tab pager, whose positions are the PrefKeys tab constants. Each page is
 * created once with the adapter and the same instance is returned every time, so other code can
 * hold the User page through userFragment.
 */
package org.sopcast.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.ui.PrefKeys;
import app.ui.fragment.MainFragment;

/**
 * The tab pager's pages: Apps and Settings (empty) and User.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final Fragment appsFragment = new Fragment();
    private final Fragment settingFragment = new Fragment();
    /**
     * Public so SopCast.onLoginAnswer and tests can reach the User page's inner fragments.
     */
    public final MainFragment userFragment = new MainFragment();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PrefKeys.TAB_APPS:
                return appsFragment;
            case PrefKeys.TAB_SETTING:
                return settingFragment;
            // Covers TAB_USER and any other position.
            default:
                return userFragment;
        }
    }

    @Override
    public int getCount() {
        // Three pages, one for each tab constant.
        return 3;
    }
}

/*
 * Builds the User page as a ViewPager inflated from user_pager, with a two-page adapter on the
 * child fragment manager. Both fragments are created once with the page and kept in public fields,
 * so SopCast and tests switch pages through viewPager and call the fragments directly.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.login.LoginFragment;
import app.ui.login.LoginSuccessFragment;

import com.wayne.p2p.R;

/**
 * The User page: its own pager holds the login screen (page 0) and the account screen (page 1).
 */
public class MainFragment extends BaseFragment {
    /**
     * The adapter below returns these same instances, so SopCast.onLoginAnswer reaches the pages
     * the user sees through these fields.
     */
    public final LoginFragment loginFragment = new LoginFragment();
    public final LoginSuccessFragment loginSuccessFragment = new LoginSuccessFragment();
    public ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = (ViewPager) inflater.inflate(R.layout.user_pager, container, false);
        // The child fragment manager is used because these pages live inside a page of the outer
        // tab pager.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the account screen.
                return position == 0 ? loginFragment : loginSuccessFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        return viewPager;
    }
}

/*
 * Base for the app's pages, adding a key hook that consumes nothing by default, so a page
 * overrides onKey to take D-pad or back keys itself.
 */
package app.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * A page of the app.
 */
public class BaseFragment extends Fragment {

    /** Keys a page does not take itself go on to the view. */
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }
}

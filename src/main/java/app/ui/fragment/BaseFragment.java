package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * A page of the app: C() when it starts, D() when it is shown again, x() when it is left.
 */
public class BaseFragment extends Fragment {

    public Activity g() {
        return getActivity();
    }

    public Context k() {
        return getActivity();
    }

    public Resources r() {
        return getResources();
    }

    public void C() {
    }

    public void D() {
    }

    public void x() {
    }

    /** Keys a page does not take itself go on to the view. */
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        C();
    }

    @Override
    public void onResume() {
        super.onResume();
        D();
    }

    @Override
    public void onPause() {
        x();
        super.onPause();
    }
}

/*
 * Starts the SopCast activity under Robolectric, lets its main looper run for about two seconds,
 * and prints a text dump of the screen. The dump gives the focused view's resource name, the outer
 * tab page and, when the user fragment has a pager, its inner page. It then lists each visible
 * text view that has an id, in tree order. screen builds the header and hands the content view to
 * texts, which recurses but follows only the current page of each ViewPager. Nothing is asserted;
 * the output is for reading.
 */
package org.sopcast.android;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: SopCast under Robolectric, printing what its screen shows (README: mvn test -Dtest=ShowScreen).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        SopCast sc = Robolectric.setupActivity(SopCast.class);
        // Each round sleeps 100 ms so the background thread can post, then idles the main looper
        // to run what it posted; idling alone could finish before anything arrives.
        for (int i = 0; i < 20; i++) {   // the login config comes from a background thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println(screen(sc));
    }

    /** The visible texts of the shown pages, the focused tab and the page shown. */
    public static String screen(SopCast sc) {
        StringBuilder out = new StringBuilder("== SopCast\n");
        View focus = sc.getWindow().getDecorView().findFocus();
        // getResourceEntryName throws for a view with no id, so whatever holds focus must have
        // one.
        out.append("focus: ").append(focus == null ? "none" : focus.getResources().getResourceEntryName(focus.getId()));
        out.append("\ntab page ").append(sc.tabPager.getCurrentItem());
        // Assumes the user tab's fragment is a MainFragment; any other type throws
        // ClassCastException here.
        MainFragment main = (MainFragment) sc.pagerAdapter.userFragment;
        if (main.viewPager != null) out.append(", user page ").append(main.viewPager.getCurrentItem());
        out.append('\n');
        texts(sc.findViewById(android.R.id.content), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A gone or invisible view is skipped together with everything under it.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // Only the selected page is walked, reached through the adapter's getItem, so the
            // pager must use a FragmentPagerAdapter; a fragment whose view is null adds nothing.
            texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), out);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A text view needs an id because its name is printed; empty ones are skipped except
            // edit fields, which are shown with their hint even when blank.
            if (text.getId() != View.NO_ID && (text.getText().length() > 0 || text instanceof EditText)) {
                out.append("  ").append(text.getResources().getResourceEntryName(text.getId())).append(": ").append(text.getText());
                if (text instanceof EditText) out.append(" (hint: ").append(text.getHint()).append(')');
                out.append('\n');
            }
        }
    }
}

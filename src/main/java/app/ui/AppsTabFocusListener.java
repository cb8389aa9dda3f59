/*
 * Swaps the apps tab between its on and off backgrounds as focus enters or leaves it. On gaining
 * focus it also moves the shared tab pager to the apps page, so moving focus with a remote or
 * keyboard changes the visible page.
 */
package app.ui;

import android.view.View;

import com.wayne.p2p.R;

import org.sopcast.android.SopCast;

import shared.text.builder.util.StringBuilders;

/**
 * Apps tab Focus Listener
 */
public class AppsTabFocusListener implements View.OnFocusChangeListener {
    /**
     * Activity whose appsTab and tabPager are used without null checks, so both must be set before
     * any focus event arrives.
     */
    public final SopCast sopCast;

    public AppsTabFocusListener(SopCast sopCast) {
        this.sopCast = sopCast;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        StringBuilders.start("").append(StringDecoder.decode("")).append(hasFocus).toString();
        if(hasFocus){
            sopCast.appsTab.setBackgroundResource(R.mipmap.apps_on_bg);
            sopCast.tabPager.setCurrentItem(PrefKeys.TAB_APPS);
        }else{
            sopCast.appsTab.setBackgroundResource(R.mipmap.apps_off_bg);
        }
    }
}

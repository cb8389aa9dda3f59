/*
 * Swaps the user tab between its on and off backgrounds as focus enters or leaves it. On gaining
 * focus it also moves the shared tab pager to the user page, so moving focus changes the visible
 * page.
 */
package app.ui;

import android.view.View;

import com.wayne.p2p.R;

import org.sopcast.android.SopCast;

import shared.text.builder.util.StringBuilders;

/**
 * Focus listener for user tab
 */
public class UserTabFocusListener implements View.OnFocusChangeListener {
    /**
     * Activity whose userTab and tabPager are used without null checks, so both must be set before
     * any focus event arrives.
     */
    public final SopCast sopCast;

    public UserTabFocusListener(SopCast sopCast) {
        this.sopCast = sopCast;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        StringBuilders.start("").append(StringDecoder.decode("")).append(hasFocus).toString();
        if(hasFocus){
            sopCast.userTab.setBackgroundResource(R.mipmap.user_on_bg);
            sopCast.tabPager.setCurrentItem(PrefKeys.TAB_USER);
        }else{
            sopCast.userTab.setBackgroundResource(R.mipmap.user_off_bg);
        }
    }
}

/*
 * Swaps the setting tab between its on and off backgrounds as focus enters or leaves it. On
 * gaining focus it also moves the shared tab pager to the settings page, so moving focus alone
 * changes the visible page.
 */
package app.ui;

import android.view.View;

import com.wayne.p2p.R;

import org.sopcast.android.SopCast;

import shared.text.builder.util.StringBuilders;

/**
 * Setting tab focus listener
 */
public class SettingTabFocusListener implements View.OnFocusChangeListener {
    /**
     * Activity whose settingTab and tabPager are used without null checks, so both must be set
     * before any focus event arrives.
     */
    public final SopCast sopCast;

    public SettingTabFocusListener(SopCast sopCast) {
        this.sopCast = sopCast;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        StringBuilders.start("").append(StringDecoder.decode("")).append(hasFocus).toString();
        if(hasFocus){
            sopCast.settingTab.setBackgroundResource(R.mipmap.setting_on_bg);
            sopCast.tabPager.setCurrentItem(PrefKeys.TAB_SETTING);
        }else{
            sopCast.settingTab.setBackgroundResource(R.mipmap.setting_off_bg);
        }
    }
}

/*
 * Shows the logged-in account page: service, user status, expiry, reseller and contact details
 * taken from the static UserSession.authInfo, plus a logout button. refreshUserInfo runs on each
 * resume and does nothing before the first one. Logout clears the OkGo cache, the session manager,
 * static session data and stored login preferences. It then posts a message to the host activity's
 * handler and returns the user page to the login fragment. onKey keeps remote-control focus inside
 * the page, except for left, which goes to the activity's user tab.
 */
package app.ui.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.StringDecoder;
import app.ui.PrefKeys;
import app.ui.AppConfig;
import app.ui.session.Session;
import app.ui.session.UserSession;
import app.ui.util.Prefs;
import app.ui.fragment.BaseFragment;
import app.ui.fragment.MainFragment;

import com.lzy.okgo.db.CacheManager;
import com.wayne.p2p.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.sopcast.android.SopCast;
import org.sopcast.android.beans.AuthInfo;

public class LoginSuccessFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {
    public Button logoutButton;
    public TextView serviceNameView;
    public TextView resellerView;
    public TextView usernameView;
    public TextView userStatusView;
    public TextView expireTimeView;
    public TextView expireNoticeView;
    public TextView phoneView;
    public TextView websiteView;
    public RelativeLayout servicePeriodPanel;
    /**
     * Set on first resume and never cleared here; refreshUserInfo does nothing until then.
     */
    public boolean resumed = false;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        StringDecoder.decode("");
        StringDecoder.decode("");
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        StringDecoder.decode("");
        StringDecoder.decode("");
        if(!resumed) {
            StringDecoder.decode("");
            StringDecoder.decode("");
            return;
        }
        // Nothing is updated unless both authInfo and its service are present; otherwise the views
        // keep their previous text.
        if (null != UserSession.authInfo) {
            if (null != UserSession.authInfo.service) {
                //将服务信息更新到界面
                serviceNameView.setText("Acme TV");
                resellerView.setText(UserSession.authInfo.service.reseller);

                // The colour is reset on each refresh, so the red used for a disabled user does
                // not stay after the status changes.
                userStatusView.setTextColor(getResources().getColor(R.color.user_center_txt_color));
                if (UserSession.authInfo.user != null) {
                    AuthInfo.UserBean user=UserSession.authInfo.user;
                    if(user.user_name!=null)
                        usernameView.setText(user.user_name.replace(AppConfig.usernamePrefix,""));
                    usernameView.setSelected(true);
                    String status = getResources().getString(R.string.user_status_enabled);
                    // user_status -1 shows registered, 0 shows disabled in red, and any other
                    // value shows enabled.
                    if(-1 == UserSession.authInfo.user.user_status) {
                        status = getResources().getString(R.string.user_status_registered);
                    }
                    else if(0 == UserSession.authInfo.user.user_status) {
                        status = getResources().getString(R.string.user_status_disabled);
                        userStatusView.setTextColor(Color.RED);
                    }
                    userStatusView.setText(status);

                    // An EndTime of 0 or less shows the no-limit text, and the expiry notice is
                    // not set.
                    if (user.EndTime > 0) {
                        // DateFormat.format accepts the long EndTime as a Number and treats it as
                        // milliseconds since the epoch.
                        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
                        expireTimeView.setText(sdf.format(user.EndTime));

                        //计算距到期的天数和小时数
                        long diffHours = (UserSession.authInfo.user.EndTime - (System.currentTimeMillis() + Prefs.timeOffset)) / 3600 / 1000;
                        int diffDays = (int) (diffHours / 24);
                        int diffHoursRemainder = (int) (diffHours % 24);
                        if (diffDays < 0)
                            diffDays = 0;
                        if (diffHoursRemainder < 0)
                            diffHoursRemainder = 0;

                        //不足一天时按小时显示
                        if (diffDays == 0) {
                            // Less than a day left, for example 5 hours, shows the hours text with
                            // 5; an expired account also lands here, with 0.
                            expireNoticeView.setText(String.format(getString(R.string.service_expire_info_hours), diffHoursRemainder));
                        }
                        else
                            expireNoticeView.setText(String.format(getString(R.string.service_expire_info), diffDays));
                    } else {
                        expireTimeView.setText(getResources().getString(R.string.nolimit));

                    }
                }

                //试用服务，显示提醒信息
                if (UserSession.authInfo.service.type == 1) {
                    // Because it is set after the expiry text, this replaces that text for trial
                    // services.
                    expireNoticeView.setText(getResources().getString(R.string.demo_service));
                }

                phoneView.setText(UserSession.authInfo.service.telephone);
                websiteView.setText("Entre em contato com seu Master");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.userviewpager_loginsuccess, null);
        logoutButton = v.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        logoutButton.setOnKeyListener(this);
        serviceNameView = v.findViewById(R.id.service_name);
        resellerView = v.findViewById(R.id.reseller);
        usernameView = v.findViewById(R.id.username);
        userStatusView = v.findViewById(R.id.user_status);
        expireTimeView = v.findViewById(R.id.expire_time);
        expireNoticeView = v.findViewById(R.id.expire_notice);
        phoneView = v.findViewById(R.id.phone);
        websiteView = v.findViewById(R.id.website);

        servicePeriodPanel = v.findViewById(R.id.servie_period_panel);
        if (!AppConfig.showServicePeriod) {               //不显示服务期限面板
            servicePeriodPanel.setVisibility(View.GONE);
        }
        // With logout disabled, the service name becomes focusable and gets the key listener, so
        // the page still has a view whose DPAD keys reach onKey.
        if (!AppConfig.logoutEnabled) {
            logoutButton.setVisibility(View.GONE);
            serviceNameView.setFocusable(true);
            serviceNameView.setOnKeyListener(this);
        }

        return v;
    }

    public void setLogoutButtonVisible(boolean visible){
        // Acts only when logout is enabled, the button exists and its visibility differs from the
        // request; hiding uses GONE. With logout disabled it does nothing, so the button stays
        // hidden from onCreateView.
        if(AppConfig.logoutEnabled && logoutButton!=null && logoutButton.getVisibility()!=View.VISIBLE && visible){
            logoutButton.setVisibility(View.VISIBLE);
            return;
        }
        if(AppConfig.logoutEnabled && logoutButton!=null && logoutButton.getVisibility()== View.VISIBLE && !visible){
            logoutButton.setVisibility(View.GONE);
            return;
        }

    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.logout) {
            // Clears the HTTP cache, session manager, static session cache and auth info first.
            // Then it removes the stored login state, error, auth info and credentials, and
            // commits them together before any UI change.
            CacheManager.getInstance().clear();
            SopCast.sessionManager.reset();
            Session.cache = null;                     //清除缓存数据
            UserSession.authInfo = null;              //清除登录信息
            Prefs.remove(PrefKeys.loginStateKey);
            Prefs.remove(PrefKeys.loginErrorKey);
            Prefs.remove(PrefKeys.authInfoKey);
            Prefs.remove(PrefKeys.usernameKey);
            Prefs.remove(PrefKeys.passwordKey);
            Prefs.commit();
            SopCast app = (SopCast) getActivity();
            SopCast.handler.sendEmptyMessage(83);

            app.tabPager.setCurrentItem(PrefKeys.defaultTab);//切换到默认tab

            // Reaches the sibling fragments through the user fragment held by the activity's pager
            // adapter. It hides this page's logout button, shows page 0, refreshes the login
            // layout and empties the password field; the username field keeps its text.
            MainFragment mainFragment = app.pagerAdapter.userFragment;
            mainFragment.loginSuccessFragment.setLogoutButtonVisible(false);
            mainFragment.viewPager.setCurrentItem(0);
            // This refresh takes effect only if that login fragment has already been resumed.
            mainFragment.loginFragment.refreshLayout();               //刷新登录界面
            mainFragment.loginFragment.passwordInput.setText("");     //清空密码输入框
        }
    }

    @Override
    public boolean onKey(View view, int keyCode,  KeyEvent keyEvent) {
        int viewId = view.getId();
        boolean downEvent = keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        if(downEvent) {
            switch (keyCode) {
                // Up and down are consumed only on the logout button; other views, such as the
                // service name when logout is disabled, pass them to the base class.
                case KeyEvent.KEYCODE_DPAD_UP: //拦截上下键，注销按钮保持焦点
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (viewId == R.id.logout) {
                        logoutButton.requestFocus();
                        logoutButton.setSelected(true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: //tab获取焦点
                    SopCast app = (SopCast) getActivity();
                    app.userTab.requestFocus();
                    app.userTab.setChecked(true);
                    return true;
                // Right is consumed on every view, so focus cannot move right from this page.
                case KeyEvent.KEYCODE_DPAD_RIGHT: //拦截右键事件
                    return true;
            }
        }
        return super.onKey(view,keyCode,keyEvent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}

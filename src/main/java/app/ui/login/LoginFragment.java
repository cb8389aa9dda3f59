/*
 * Drives the login screen. It switches between a chooser (device login or username login) and the
 * username/password form, and checks the form. It then asks for a client name in a dialog and, if
 * that is confirmed, stores the credentials in preferences and posts a message to the host
 * activity's static handler. All layout and focus changes go through refreshLayout, which does
 * nothing until onResume has set the resumed flag. Remote-control keys from the buttons and inputs
 * pass through onKey, which keeps focus on this page or hands it to the activity's user tab.
 */
package app.ui.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.StringDecoder;
import app.ui.HpLoginConfig;
import app.ui.PrefKeys;
import app.ui.AppConfig;
import app.ui.util.Prefs;
import app.ui.fragment.BaseFragment;

import com.wayne.p2p.R;

import org.sopcast.android.SopCast;

public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    public RelativeLayout usernameLoginLayout;
    public Button deviceLoginButton;
    public Button usernameLoginButton;
    public EditText usernameInput;
    public EditText passwordInput;
    public Button submitButton;
    public ImageView iconView;
    public TextView errorView;
    public TextView websiteView;
    public EditText clientNameInput;
    /**
     * Trimmed values captured by the submit click; saveLoginInfo later stores these, not the
     * current text of the inputs.
     */
    public String username;             //输入的用户名
    public String password;             //输入的密码
    /**
     * Set in onResume and never cleared by this class; until then refreshLayout returns at once,
     * so the calls from onCreateView and the first onStart leave the layout as inflated.
     */
    public boolean resumed = false;      //本页面是否已经显示

    public static final String logTag = StringDecoder.decode("");

    @Override
    public void onStart() {
        StringDecoder.decode("");
        super.onStart();
        // On later restarts resumed is already true, so this re-applies visibility and focus.
        refreshLayout();
    }

    @Override
    public void onResume() {
        StringDecoder.decode("");
        super.onResume();
        resumed = true;
    }

    public void showError() {

        String errStr = "";
        // -65535 is the fallback when no code is stored; it and any unlisted code leave errStr
        // empty, so the error view is left untouched. For example, -10 shows the password error
        // text.
        int sopLoginErrCode = Prefs.getInt(PrefKeys.loginErrorKey, -65535);
        switch (sopLoginErrCode) {
            case -1: //服务器错误
                errStr = getString(R.string.server_err);
                break;

            case -2: //空用户名密码
                errStr = getString(R.string.no_input_data_err);
                break;

            case -10: //密码错误
                errStr = getString(R.string.password_err);
                break;
            case -11: //没有此用户名
                errStr = getString(R.string.no_such_accout_err);
                break;
            case -12: //未启用、已过期
                errStr = getString(R.string.disabled_or_expired_err);
                break;
        }

        // Only a recognised code shows the view; the submit click is what hides it again.
        if (!errStr.equals("")) {
            errorView.setText(errStr);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新登录界面：不支持设备ID登录时直接显示用户名登录框；
     * 否则根据用户名登录框是否显示，切换按钮、图标的显示及焦点
     */
    public void refreshLayout() {
        if (!resumed) {
            StringDecoder.decode("");
            return;
        }

        // This branch forces the form visible whatever its current state, so when the back key in
        // onKey hides the form, the refresh that follows shows it again.
        if (!AppConfig.deviceIdLoginEnabled) {    //不支持设备ID登录，直接显示用户名登录框
            iconView.setVisibility(View.GONE);
            deviceLoginButton.setVisibility(View.GONE);
            usernameLoginButton.setVisibility(View.GONE);
            usernameLoginLayout.setVisibility(View.VISIBLE);
            StringDecoder.decode("");
            // requestFocusFromTouch also leaves touch mode, so the focused field is highlighted
            // for key navigation.
            usernameInput.requestFocusFromTouch();
            usernameInput.requestFocus();
            return;
        }
        // With device login available, the form's current visibility picks the state: either the
        // form with the chooser hidden, or the chooser with focus on the device button.
        if (usernameLoginLayout.getVisibility() == View.VISIBLE) {    //用户名登录框已显示
            iconView.setVisibility(View.GONE);
            deviceLoginButton.setVisibility(View.GONE);
            usernameLoginButton.setVisibility(View.GONE);
            usernameInput.requestFocusFromTouch();
            usernameInput.requestFocus();
        } else {   //显示登录按钮
            iconView.setVisibility(View.VISIBLE);
            deviceLoginButton.setVisibility(View.VISIBLE);
            usernameLoginButton.setVisibility(View.VISIBLE);
            deviceLoginButton.requestFocusFromTouch();
            deviceLoginButton.requestFocus();
        }
        StringDecoder.decode("");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The device-login button only posts message 9 to the host activity's handler; this
        // fragment does nothing else for it.
        if (viewId == deviceLoginButton.getId()) {
            SopCast.handler.sendEmptyMessage(9);
        } else if (viewId == submitButton.getId()) { //username登录，点击登录按钮
            errorView.setVisibility(View.INVISIBLE);
            username = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // The replacement happens before validation, so in this mode the typed password is
            // ignored and the length checks apply to the configured default password.
            if (HpLoginConfig.isCodeLoginMode())  //使用固定密码时，以固定密码替换输入的密码
                password = HpLoginConfig.getDefaultPassword();

            // Checks run in order and stop at the first failure with a toast: username empty,
            // username under 4 characters, password empty, password under 4. For example, a
            // trimmed username "abc" fails the second check, and the message is formatted with 4.
            if (TextUtils.isEmpty(username)) {
                SopCast.showToast(R.string.username_cannot_blank);
                return;
            }
            if (username.length() < 4) {
                SopCast.showToastText(String.format(getString(R.string.username_too_short), 4), Toast.LENGTH_SHORT);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                SopCast.showToast(R.string.password_cannot_blank);
                return;
            }
            if (password.length() < 4) {
                SopCast.showToastText(String.format(getString(R.string.password_too_short), 4), Toast.LENGTH_SHORT);
                return;
            }
            // Passing validation stores nothing yet; credentials are saved only if the dialog is
            // confirmed with a non-blank client name.
            showClientNameDialog();
        } else if (viewId == usernameLoginButton.getId()) {
            usernameLoginLayout.setVisibility(View.VISIBLE);
            refreshLayout();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int viewId = view.getId();
        // Only the first ACTION_DOWN of a press is handled; repeats and key-up events go straight
        // to the base class.
        boolean downEvent = keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        if (downEvent) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: //拦截返回事件
                    // Back is consumed only while the form is showing: the form is hidden and the
                    // layout refreshed. Otherwise the event falls through to the base class.
                    if (usernameLoginLayout.getVisibility() == View.VISIBLE) {
                        usernameLoginLayout.setVisibility(View.GONE);
                        refreshLayout();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP: //拦截上键事件
                    if (viewId == deviceLoginButton.getId()) {

                        // Up is consumed on the device button and focus and selection stay there;
                        // on other views it falls through.
                        deviceLoginButton.requestFocus();
                        deviceLoginButton.setSelected(true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: //拦截左键(光标移动、左侧栏获取焦点)
                    // Returning false lets the EditText move its own cursor while it is past
                    // position 0. For example, with "user" and the cursor at 4, left moves the
                    // cursor, and only at position 0 does focus jump to the tab.
                    if (viewId == usernameInput.getId() && usernameInput.getText().length() > 0 && usernameInput.getSelectionStart() > 0) {
                        return false;
                    }
                    if (viewId == passwordInput.getId() && passwordInput.getText().length() > 0 && passwordInput.getSelectionStart() > 0) {
                        return false;
                    }
                    // Any other view, or a field with its cursor at the start, hands focus to the
                    // host activity's user tab and checks it.
                    SopCast app = (SopCast) getActivity();
                    app.userTab.requestFocus();
                    app.userTab.setChecked(true);
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT: //拦截右键事件
                    // Mirrors the left case: while the cursor is before the end of the text, the
                    // field keeps the key. At the end, or in an empty field, right is consumed and
                    // focus goes nowhere.
                    if (viewId == usernameInput.getId() && usernameInput.getText().length() > 0 && usernameInput.getSelectionStart() < usernameInput.getText().length()) {
                        return false;
                    }
                    if (viewId == passwordInput.getId() && passwordInput.getText().length() > 0 && passwordInput.getSelectionStart() < passwordInput.getText().length()) {
                        return false;
                    }
                    return true;
            }
        }
        return super.onKey(view, keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userviewpager_login, null);
        iconView = view.findViewById(R.id.userlogin_icon);
        deviceLoginButton = view.findViewById(R.id.deviceId_login_btn);
        usernameLoginButton = view.findViewById(R.id.username_login_btn);

        usernameLoginLayout = view.findViewById(R.id.username_login_layout);
        usernameInput = view.findViewById(R.id.et_username);
        usernameInput.setFocusableInTouchMode(true);
        passwordInput = view.findViewById(R.id.et_password);
        submitButton = view.findViewById(R.id.username_login_submit_btn);
        errorView = view.findViewById(R.id.login_error);
        errorView.setVisibility(View.INVISIBLE);

        deviceLoginButton.setOnClickListener(this);
        usernameLoginButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        if (HpLoginConfig.isCodeLoginMode())
            submitButton.setText("Prosseguir");
        // Each control shares onKey, which tells them apart by view id.
        deviceLoginButton.setOnKeyListener(this);
        usernameLoginButton.setOnKeyListener(this);
        submitButton.setOnKeyListener(this);
        usernameInput.setOnKeyListener(this);
        passwordInput.setOnKeyListener(this);
        //用户名登录按钮的触摸回调
        usernameLoginButton.setOnTouchListener(new LoginTouchListener(this));
        //填入上次保存的用户名
        usernameInput.setText(Prefs.getString(PrefKeys.usernameKey,"").replace(AppConfig.usernamePrefix,""));
        // The line above strips AppConfig.usernamePrefix from the saved name. The cursor then goes
        // after it, so with a non-empty name the first left press moves the cursor instead of
        // leaving the field.
        usernameInput.setSelection(usernameInput.getText().length());

        // On first creation resumed is still false, so this returns without changes.
        refreshLayout();
        websiteView = view.findViewById(R.id.website);
        websiteView.setText("" + Prefs.getWebsite());
        HpLoginConfig.loadConfigAsync(this);
        return view;
    }

    /**
     * 保存客户名称及输入的用户名、密码，并发送登录消息
     */
    public void saveLoginInfo() {
        String clientName = clientNameInput.getText().toString().trim();
        // A blank or whitespace-only name stores nothing and sends no message; the dialog has
        // already been dismissed by the button press.
        if (clientName.length() > 0) {
            Prefs.putString("client_name", clientName);
            Prefs.putInt(PrefKeys.loginStateKey, 1);
            // These are the values captured at submit time, so the password may be the default one
            // in code-login mode.
            Prefs.putString(PrefKeys.usernameKey, username);
            Prefs.putString(PrefKeys.passwordKey, password);

            SopCast.handler.sendEmptyMessage(13);
        }
    }

    /**
     * 显示客户名称对话框
     */
    public void showClientNameDialog() {
        // A new input is created for each dialog and kept in clientNameInput, which saveLoginInfo
        // reads when the positive button fires.
        clientNameInput = new EditText(getActivity());
        clientNameInput.setHint("Digite seu nome");
        clientNameInput.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Identificação do cliente")
                .setView(clientNameInput)
                .setPositiveButton("Conectar", new UsernameDialogListener(this))
                .setNegativeButton("Cancelar", null);
        // The negative button has no listener, so it only dismisses the dialog and nothing is
        // saved.
        builder.create().show();
    }
}

/*
 * Positive-button callback of the client-name dialog; any click is forwarded to the login
 * fragment's saveLoginInfo.
 */
package app.ui.login;

import android.content.DialogInterface;

//客户名称对话框的确认按钮
public class UsernameDialogListener implements DialogInterface.OnClickListener {
    private final LoginFragment loginFragment;

    public UsernameDialogListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginFragment.saveLoginInfo();
    }
}

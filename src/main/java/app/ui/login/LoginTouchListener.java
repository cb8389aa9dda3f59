/*
 * Turns a finger lift on a view into LoginFragment.onClick for that view and consumes only the
 * lift.
 */
package app.ui.login;

import android.view.MotionEvent;
import android.view.View;

//用户名登录按钮的触摸回调：抬起时如同点击
public class LoginTouchListener implements View.OnTouchListener {
    private final LoginFragment loginFragment;

    public LoginTouchListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            loginFragment.onClick(v);
            return true;
        }
        // Other actions are not consumed, so the button still handles the press and focus itself.
        return false;
    }
}

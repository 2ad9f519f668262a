/*
 * Alert that shows the current user id with a close button; it reads getCurrentUser directly, so
 * it must be built only after login.
 */
package com.zenvoza.usdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.util.Res;

/**
 * 点击悬浮球打开：显示当前用户id
 */
public class FloatBallDialog extends AlertDialog {

    public FloatBallDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(Res.string.float_ball_user, ZenvoZaSDK.getCurrentUser().getUserId()));
        setButton(BUTTON_NEGATIVE, activity.getString(Res.string.close), (OnClickListener) null);
    }
}

/*
 * Republishes selected R ids as constants under nested classes named layout, id, drawable and
 * string, so SDK code refers to them through Res. Each value is copied when its nested class
 * loads. Using another resource from SDK code means adding a line here as well as defining the
 * resource itself.
 */
package com.zenvoza.usdk.util;

import com.zenvoza.usdk.R;

public final class Res {

    public static final class layout {
        public static final int float_ball = R.layout.float_ball;
    }

    public static final class id {
        public static final int float_button = R.id.float_button;
    }

    public static final class drawable {
        public static final int float_ball_normal = R.drawable.float_ball_normal;
        public static final int float_ball_half = R.drawable.float_ball_half;
        public static final int usdk_splash = R.drawable.usdk_splash;
    }

    public static final class string {
        public static final int pay_failed = R.string.pay_failed;
        public static final int order_id_empty = R.string.order_id_empty;
        public static final int paying = R.string.paying;
        public static final int exit_message = R.string.exit_message;
        public static final int exit_confirm = R.string.exit_confirm;
        public static final int exit_cancel = R.string.exit_cancel;
        public static final int float_ball_user = R.string.float_ball_user;
        public static final int close = R.string.close;
    }
}

/*
 * Wraps overridePendingTransition with three fixed pairs of enter and exit animation resources. In
 * the callers, PushToLeft goes with opening a screen and PushToRight with closing one.
 */
package net.dorlevik.toolkit.ui;

import android.app.Activity;

import net.dorlevik.zhzx.R;

/**
 * 界面切换动画，在startActivity或finish之后调用
 */
public class AnimationUtil {

	/** 新界面放大进入 */
	public static void AnimationZoom(Activity activity) {
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	/** 新界面从右侧推入，旧界面向左移出 */
	public static void AnimationPushToLeft(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 返回：上一界面从左侧推入，当前界面向右移出 */
	public static void AnimationPushToRight(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

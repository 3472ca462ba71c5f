/*
 * Small device helpers: hiding the soft keyboard, vibrating for a given time and playing the
 * dispatch sound once.
 */
package net.dorlevik.zhzx.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import net.dorlevik.zhzx.R;

/**
 * 收起键盘、震动、派车提示音
 */
public class FunUtils {

	/**
	 * 收起软键盘
	 */
	public static void hideInputs(Activity activity) {
		// This mode keeps the keyboard from reopening when the window regains focus. The call
		// below closes a keyboard that is already open for the focused view.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 震动milliseconds毫秒
	 */
	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The VIBRATE permission must be declared in the manifest.
		vibrator.vibrate(milliseconds);
	}

	/**
	 * 播放一次派车提示音，播完释放
	 */
	public static void MyMediaPlayer(Context context) {
		MediaPlayer player = MediaPlayer.create(context, R.raw.playend);
		// 无法打开声音资源时create返回null
		if (player == null) {
			return;
		}
		// Releasing the player on completion frees it once it has played. Each call makes its own
		// player, so quick repeated calls overlap instead of restarting one sound.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}

/*
 * Receives the speech SDK's initialization result and shows a short toast with the code for any
 * value other than ErrorCode.SUCCESS. Success shows nothing.
 */
package net.dorlevik.zhzx.iflyvoice;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

/**
 * 讯飞语音初始化监听：初始化失败时提示错误码
 */
public class XunFeiInitListener implements InitListener {

	private Context context;

	public XunFeiInitListener(Context context) {
		this.context = context;
	}

	@Override
	public void onInit(int code) {
		if (code != ErrorCode.SUCCESS) {
			Toast.makeText(context, "语音初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
		}
	}
}

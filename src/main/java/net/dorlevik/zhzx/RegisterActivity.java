/*
 * Registers a phone number with an SMS code in two server round trips. The get-code button checks
 * the number and asks the server to send a code. The confirm button checks the number and code,
 * then registers with the code as the receipt. Each request runs in a LongOperation: its
 * background half stores the answer in a field that its UI half reads. A "customerId&clientId"
 * answer saves the user locally, stores the clientId in preferences and opens the map.
 */
package net.dorlevik.zhzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.toolkit.lazy.LongOperation;
import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.DialogUtil;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;
import net.dorlevik.zhzx.utils.preferences.Preferences;

/**
 * 注册界面：手机号、获取短信验证码、验证码、确定
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone;
	private EditText code;
	private Button getCode;
	private Button confirm;
	/**
	 * Written by longExcute on the background thread and read by uiUpdate after it; null means the
	 * request threw or has not finished.
	 */
	RequestResult<String> codeResopce = null;
	RequestResult<String> registerResopce = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Set before any request, since ConnUrl reads the clientId through this shared Context.
		StaticValues.context = this;
		initUI();
	}

	private void initUI() {
		phone = (EditText) findViewById(R.id.register_phone_edit);
		code = (EditText) findViewById(R.id.register_authcode_edit);
		getCode = (Button) findViewById(R.id.register_code_get);
		confirm = (Button) findViewById(R.id.register_confirm);
		getCode.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == getCode) {
			// Input is trimmed before the checks, so surrounding spaces are ignored.
			final String telephone = phone.getText().toString().trim();
			if (isPhone(telephone)) {
				sendCode(telephone);
			}
		} else if (v == confirm) {
			final String telephone = phone.getText().toString().trim();
			final String receipt = code.getText().toString().trim();
			if (isPhone(telephone) && isCode(receipt)) {
				register(telephone, receipt);
			}
		}
	}

	/**
	 * 手机号：11位数字，以1开头
	 */
	private boolean isPhone(String telephone) {
		if (TextUtils.isEmpty(telephone)) {
			DialogUtil.showShortToast(this, R.string.reg_not_null);
			return false;
		}
		// The pattern must match the whole string: "12345678901" passes, "1234567890" (10 digits)
		// fails, and "22345678901" (not starting with 1) fails.
		if (!telephone.matches("1\\d{10}")) {
			DialogUtil.showShortToast(this, R.string.edit_input_digit);
			return false;
		}
		return true;
	}

	/**
	 * 验证码：数字
	 */
	private boolean isCode(String receipt) {
		if (TextUtils.isEmpty(receipt)) {
			DialogUtil.showShortToast(this, R.string.reg_code_edit_hint);
			return false;
		}
		// isDigitsOnly rejects signs and spaces but checks no length, so "1" passes.
		if (!TextUtils.isDigitsOnly(receipt)) {
			DialogUtil.showShortToast(this, R.string.reg_code_codeerror);
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码：服务器回1为已发送
	 */
	private void sendCode(final String telephone) {
		// Cleared first so an answer left from an earlier press is never read as this one.
		codeResopce = null;
		new LongOperation(this, new LongOperation.Excution() {

			@Override
			public void longExcute() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("URL", ConnUrl.msgCode(telephone));
					codeResopce = HttpClientUtil.performWEBSERVICEOneRow(
							Parameters.actiontype.TEXTREGISTER, map,
							String.class, RegisterActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void uiUpdate() {
				// Only the exact answer "1" counts as sent; null or any other text shows the
				// failure toast.
				if (codeResopce != null && "1".equals(codeResopce.getResult())) {
					DialogUtil.showLongToast(RegisterActivity.this,
							R.string.reg_code_codewait);
				} else {
					DialogUtil.showLongToast(RegisterActivity.this,
							R.string.reg_code_codefeild);
				}
			}
		}).execute(new String[0]);
	}

	/**
	 * 注册：验证码作为回执，服务器回 客户号&clientId，验证码不对回-1
	 */
	private void register(String telephone, String receipt) {
		final UserInfo user = new UserInfo();
		user.setTelephone(telephone);
		user.setReceipt(receipt);
		// 注册不设密码，请求里的密码摘要取空串的
		user.setPassword("");
		registerResopce = null;
		new LongOperation(this, new LongOperation.Excution() {

			@Override
			public void longExcute() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("URL", ConnUrl.msgUserInfoConn(user));
					registerResopce = HttpClientUtil.performWEBSERVICEOneRow(
							Parameters.actiontype.TEXTREGISTER, map,
							String.class, RegisterActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void uiUpdate() {
				String result = null;
				if (registerResopce != null) {
					result = registerResopce.getResult();
				}
				// isEmpty covers both a request that threw (null) and an empty answer.
				if (TextUtils.isEmpty(result)) {
					DialogUtil.showLongToast(RegisterActivity.this,
							R.string.user_register_faild);
				} else if ("-1".equals(result)) {
					DialogUtil.showLongToast(RegisterActivity.this,
							R.string.reg_code_codeerror);
				} else {
					// The answer must contain "&": for "1001&abc", info[0] is customer id "1001"
					// and info[1] is client id "abc".
					String[] info = result.split("&");
					registered(user, info[0], info[1]);
				}
			}
		}).execute(new String[0]);
	}

	/**
	 * 保存用户和clientId，进入地图
	 */
	private void registered(UserInfo user, String customerId, String clientId) {
		user.setCustomerId(customerId);
		// Only one user row is kept: an existing row is overwritten by reusing its id, and
		// otherwise the user is inserted.
		UserInfo old = UserInfoManager.getInstance().queryOnly();
		if (old == null) {
			UserInfoManager.getInstance().insert(user);
		} else {
			user.setId(old.getId());
			UserInfoManager.getInstance().update(user);
		}
		// The clientId is kept in preferences, not in the user row.
		Preferences.setClientId(this, clientId);
		DialogUtil.showLongToast(this, R.string.user_register_successfully);
		Intent intent = new Intent(this, BaiduMapActivity.class);
		startActivity(intent);
		// The zoom is set right after startActivity, and finish closes registration so back does
		// not return to it.
		AnimationUtil.AnimationZoom(this);
		finish();
	}
}

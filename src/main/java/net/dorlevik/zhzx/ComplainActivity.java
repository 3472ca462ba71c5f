/*
 * Lets the user send a complaint of up to 50 characters. A text watcher keeps a length counter and
 * the submit button's background in step with the field. Submit checks the trimmed text and the
 * stored user, then runs the request on a LongOperation. Its longExcute sends the text with the
 * user's telephone through HttpClientUtil, and its uiUpdate turns the stored result into a toast.
 * The phone view starts a call to the support number held in the string resources.
 */
package net.dorlevik.zhzx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.lazy.LongOperation;
import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.DialogUtil;
import net.dorlevik.zhzx.utils.FunUtils;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

public class ComplainActivity extends Activity implements View.OnClickListener {
	private EditText complintext;
	private String content;
	private Button submit;
	private TextView number;
	private Button back;
	private TextView text;
	UserInfo userInfo;
	RequestResult<String> resopce = null;
	/**
	 * The "0/50" literals and the length check in onClick repeat this limit, so they must change
	 * together with it.
	 */
	private static final int contentLength = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		initUI();
	}

	private void initUI() {
		complintext = (EditText) findViewById(R.id.complin_code_edit);
		submit = (Button) findViewById(R.id.complain_sure);
		number = (TextView) findViewById(R.id.about_phone);
		back = (Button) findViewById(R.id.fb_cancel);
		text = (TextView) findViewById(R.id.fb_content_length);
		text.setText("0/50");
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without opening the dialer first, which requires the
				// CALL_PHONE permission.
				Intent phonenumber = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ getString(R.string.about_phone_info)));
				startActivity(phonenumber);
			}
		});
		complintext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				if (length > 0) {
					submit.setBackgroundResource(R.drawable.feedback_btn_clicked);
				}
				// Worked counter values: 12 characters show "12/50"; 50 give remain 0 and show
				// "50/50"; 60 give remain -10, fall to the last branch and also show "50/50". The
				// field itself is not cut here, so onClick must reject text over the limit.
				int remain = contentLength - length;
				if (length == 0) {
					text.setText("0/50");
					submit.setBackgroundResource(R.drawable.feedback_btn_default);
				} else if (length > 0 && remain >= 0) {
					text.setText(length + "/" + contentLength);
				} else if (length >= 50 || remain <= 0) {
					text.setText(contentLength + "/" + contentLength);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the slide animation. Every key, back or not, returns false
		// and skips the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationUtil.AnimationPushToRight(this);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == back) {
				// Hides the keyboard before finishing so it does not stay over the previous
				// screen.
				FunUtils.hideInputs(this);
				finish();
				AnimationUtil.AnimationPushToRight(this);
				finish();
			} else if (v == submit) {
				// Text that is empty or only spaces does nothing and shows no toast. Length is
				// measured after trimming, so the counter, which includes spaces at the ends, can
				// read higher than the checked length.
				content = complintext.getText().toString().trim();
				if (!StringUtil.isEmpty(content)) {
					if (content.length() > 50) {
						DialogUtil.showShortToast(this,
								R.string.complain_toolong);
					} else {
						// Provides the stored user, whose telephone is sent with the complaint.
						userInfo = UserInfoManager.getInstance().queryOnly();
						if (userInfo == null) {
							DialogUtil.showShortToast(this,
									R.string.complain_nouser);
						} else {
							// longExcute fills resopce, empty when the request fails, and uiUpdate
							// then reads it. Exceptions in either step are only printed.
							new LongOperation(this,
									new LongOperation.Excution() {

										@Override
										public void longExcute() {
											try {
												Map<String, String> map = new HashMap<String, String>();
												// ConnUrl.magComplain builds the whole request URL,
												// which goes in the map under "URL"; the action name
												// is passed separately.
												map.put("URL",
														ConnUrl.magComplain(
																content,
																userInfo.getTelephone()));
												resopce = HttpClientUtil
														.performWEBSERVICEOneRow(
																"checkAutoRegisterByMobile.action",
																map,
																String.class,
																ComplainActivity.this);
											} catch (Exception e) {
												// no reply: an earlier complaint's result must not count for this one
												resopce = new RequestResult<String>();
												e.printStackTrace();
											}
										}

										@Override
										public void uiUpdate() {
											try {
												// Any non-empty result other than "-1" counts as
												// success. Clearing the field then runs the text
												// watcher, which resets the counter to "0/50" and
												// the button to its default background.
												if (!TextUtils.isEmpty(resopce
														.getResult())) {
													if (resopce.getResult()
															.equals("-1")) {
														DialogUtil
																.showLongToast(
																		ComplainActivity.this,
																		R.string.complain_filed);
													} else {
														DialogUtil
																.showLongToast(
																		ComplainActivity.this,
																		R.string.complain_success);
														content = "";
														complintext
																.setText(content);
													}
												} else {
													DialogUtil.showLongToast(
															ComplainActivity.this,
															R.string.complain_filed);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}).execute(new String[0]);
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions from the click are only printed, so a failure leaves the form as it was
			// without telling the user.
			e.printStackTrace();
		}
	}
}

/*
 * Shows the user's phone number and the saved home and company addresses, and lets the user pick
 * new addresses. Clicking home or company starts TerminalActivity for a result with request code 4
 * or 5. onActivityResult takes the returned Terminal only when the result code matches that
 * request, 0x15 for home or 0x16 for company, and shows its address name.
 */
package net.dorlevik.zhzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.beans.SpecialAddress;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.database.manager.SpecialManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;

/**
 * 个人信息：手机号，家和公司的地址（点击后在地址搜索界面设置）
 */
public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Key used both to send the request code and to read back the chosen Terminal.
	 */
	private static final String CODE = "dorlevik";
	/** TerminalActivity设置家、公司地址的请求码和它的返回码 */
	private static final int REQUEST_CODE_HOME = 4;
	private static final int REQUEST_CODE_COMPANY = 5;
	private static final int RESULT_CODE_HOME = 0x0015;
	private static final int RESULT_CODE_COMPANY = 0x0016;
	private ImageButton back;
	private TextView phone;
	private RelativeLayout home;
	private RelativeLayout company;
	private TextView homeAddress;
	private TextView companyAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_infomation);
		initUI();
		initData();
	}

	private void initUI() {
		back = (ImageButton) findViewById(R.id.personal_info_back);
		phone = (TextView) findViewById(R.id.personal_phone);
		home = (RelativeLayout) findViewById(R.id.search_for_home);
		company = (RelativeLayout) findViewById(R.id.search_for_company);
		// Both rows contain a view with the same id, so each detail text is looked up inside its
		// own row rather than across the whole activity.
		homeAddress = (TextView) home
				.findViewById(R.id.personal_information_element_detail);
		companyAddress = (TextView) company
				.findViewById(R.id.personal_information_element_detail);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		company.setOnClickListener(this);
	}

	private void initData() {
		// A stored user must exist before this screen opens, because queryOnly's result is used
		// without a null check.
		phone.setText(UserInfoManager.getInstance().queryOnly().getTelephone());
		// 类型0是家，1是公司
		SpecialAddress homeSpecial = SpecialManager.getInstance().queryByType(0);
		// When no address is saved, the layout's own text stays.
		if (homeSpecial != null) {
			homeAddress.setText(homeSpecial.getAddressName());
		}
		SpecialAddress companySpecial = SpecialManager.getInstance()
				.queryByType(1);
		if (companySpecial != null) {
			companyAddress.setText(companySpecial.getAddressName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
			AnimationUtil.AnimationPushToRight(this);
		} else if (v == home) {
			chooseAddress(REQUEST_CODE_HOME);
		} else if (v == company) {
			chooseAddress(REQUEST_CODE_COMPANY);
		}
	}

	private void chooseAddress(int requestCode) {
		Intent intent = new Intent(this, TerminalActivity.class);
		intent.putExtra(CODE, requestCode);
		// The request code is also passed as the "dorlevik" extra, so the started screen receives
		// it in its intent.
		startActivityForResult(intent, requestCode);
		AnimationUtil.AnimationPushToLeft(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match; a back press from TerminalActivity yields a different result code
		// and possibly null data, so nothing is read then. This only updates the text; nothing in
		// this method saves the Terminal.
		if (requestCode == REQUEST_CODE_HOME && resultCode == RESULT_CODE_HOME) {
			Terminal t = (Terminal) data.getSerializableExtra(CODE);
			homeAddress.setText(t.getAddressName());
		} else if (requestCode == REQUEST_CODE_COMPANY
				&& resultCode == RESULT_CODE_COMPANY) {
			Terminal t = (Terminal) data.getSerializableExtra(CODE);
			companyAddress.setText(t.getAddressName());
		}
	}
}

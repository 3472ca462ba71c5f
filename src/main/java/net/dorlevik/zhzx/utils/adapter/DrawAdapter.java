/*
 * Supplies the rows of the map's side menu: a user row showing the telephone, then one row per
 * ITEMS entry. Tapping a row opens a screen. Rows are matched to screens only by position, so a
 * change to ITEMS needs a matching change in open. The context must be an Activity, because open
 * casts it to start screens.
 */
package net.dorlevik.zhzx.utils.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.BookingActivity;
import net.dorlevik.zhzx.MyTripActivity;
import net.dorlevik.zhzx.PersonalInformationActivity;
import net.dorlevik.zhzx.R;
import net.dorlevik.zhzx.beans.UserInfo;

/**
 * 地图侧滑菜单：第一行是用户（手机号），其后是个人信息、我的行程、预约
 */
public class DrawAdapter extends BaseAdapter {
	/** 预约界面的请求码，返回24时地图显示预约 */
	private static final int REQUEST_CODE_BOOKING = 1;
	/** 用户行之后的各项 */
	private static final int[] ITEMS = { R.string.more_cq_userinfo,
			R.string.more_mytrip, R.string.more_cq_order };

	private Context context;
	private LayoutInflater mInflater;
	private UserInfo user;

	public DrawAdapter(Context context, UserInfo user) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.user = user;
	}

	@Override
	public int getCount() {
		// One user row plus the three ITEMS rows gives 4.
		return ITEMS.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// No item objects back the rows, so callers must work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (position == 0) {
			// convertView is ignored, so every call inflates a new row view.
			view = mInflater.inflate(R.layout.personalcenter, null);
			TextView phone = (TextView) view.findViewById(R.id.personal_phone);
			phone.setText(user.getTelephone());
		} else {
			view = mInflater.inflate(R.layout.otherfunction, null);
			TextView info = (TextView) view.findViewById(R.id.other_function_info);
			// Position 1 shows ITEMS[0], so row positions run one ahead of ITEMS indices.
			info.setText(ITEMS[position - 1]);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(position);
			}
		});
		return view;
	}

	private void open(int position) {
		Activity activity = (Activity) context;
		// The user row and the personal-information row open the same screen. Position 3 is the
		// booking row, whose result comes back to the activity under REQUEST_CODE_BOOKING.
		if (position == 0 || position == 1) {
			activity.startActivity(new Intent(activity,
					PersonalInformationActivity.class));
		} else if (position == 2) {
			activity.startActivity(new Intent(activity, MyTripActivity.class));
		} else {
			activity.startActivityForResult(new Intent(activity,
					BookingActivity.class), REQUEST_CODE_BOOKING);
		}
		AnimationUtil.AnimationPushToLeft(activity);
	}
}

/*
 * Lists pick-up points near a map point. onCreate reads pointLat and pointLon from the intent, and
 * Baidu's GeoCoder reverse-geocodes that point. The returned POI list fills the list field, which
 * OriginAdapter shows. Tapping a row returns that Origin under the "dorlevik" extra with result
 * code 23; the back button closes without setting a result.
 */
package net.dorlevik.zhzx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.beans.Origin;

/**
 * 上车点选择：地图中心（pointLat、pointLon）附近的地点，选中的作为上车点返回
 */
public class OriginActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	/**
	 * Extra key for the chosen Origin; the screen that receives it must read with the same key.
	 */
	private static final String CODE = "dorlevik";
	/** 上车点已选的返回码 */
	private static final int RESULT_CODE = 23;
	private ImageButton back;
	private ListView originList;
	private OriginAdapter adapter;
	/**
	 * Filled only by onGetReverseGeoCodeResult and read by the adapter and the row click, so a row
	 * position indexes it directly.
	 */
	private List<Origin> list = new ArrayList<Origin>();
	private GeoCoder mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_origin_point);
		initUI();
		// The starting intent must carry extras; a missing pointLat or pointLon key reads as 0.0.
		Bundle bundle = getIntent().getExtras();
		LatLng point = new LatLng(bundle.getDouble("pointLat"),
				bundle.getDouble("pointLon"));
		// The listener has to be set before reverseGeoCode, since the answer comes only through
		// onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	private void initUI() {
		back = (ImageButton) findViewById(R.id.origin_search_back);
		originList = (ListView) findViewById(R.id.origin_address_list);
		adapter = new OriginAdapter(this);
		originList.setAdapter(adapter);
		back.setOnClickListener(this);
		originList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OriginActivity.this,
						BaiduMapActivity.class);
				// Row positions match list indexes because getCount and getItem read the same
				// list.
				intent.putExtra(CODE, list.get(position));
				// The caller decides by result code 23; the target class set on this Intent plays
				// no part in routing the result.
				setResult(RESULT_CODE, intent);
				finish();
				// Called after finish, so the transition applies to this closing screen.
				AnimationUtil.AnimationPushToRight(OriginActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			// No result is set, so the caller receives RESULT_CANCELED with no data.
			finish();
			AnimationUtil.AnimationPushToRight(this);
		}
	}

	/**
	 * Only reverse geocoding is requested, so forward results need no handling.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or empty answer leaves the previous rows on screen unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
				|| result.getPoiList() == null) {
			return;
		}
		// Clearing first makes a repeated answer replace the rows instead of appending to them.
		list.clear();
		for (PoiInfo info : result.getPoiList()) {
			Origin origin = new Origin();
			origin.setAddressName(info.name);
			origin.setAddress(info.address);
			// Coordinates are copied only when the POI has a location; otherwise the Origin's
			// point is left as the bean holds it.
			if (info.location != null) {
				origin.setPointLat(info.location.latitude);
				origin.setPointLon(info.location.longitude);
			}
			list.add(origin);
		}
		// The ListView rereads getCount and getView only after this notification.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the activity's list field itself rather than a copy, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private class OriginAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public OriginAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only a missing one is inflated; both texts are
			// rewritten every time, so no earlier row's text remains.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.origin_list, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.origin_address_name);
			TextView address = (TextView) convertView
					.findViewById(R.id.origin_address);
			name.setText(list.get(position).getAddressName());
			address.setText(list.get(position).getAddress());
			return convertView;
		}
	}
}

/*
 * Drives a taxi-hailing map screen: the Baidu map center, reverse-geocoded, becomes the pick-up
 * point, a destination comes back from picker activities or from a voice-driven POI search, and
 * confirming posts an order to the web service and then follows its progress. The static fields
 * (origin, terminalPoint, appoint, order and the three LatLng points) are shared by the click
 * handlers, the map and search callbacks, the background tasks and the Handler. app.status decides
 * which of these paths may run. setVisible maps a status to a widget layout and is called after
 * the status changes made here, apart from the reset in onResume. The Handler is handed to the
 * location, car-overlay, polling and voice helpers and dispatches the messages it receives by
 * code.
 */
package net.dorlevik.zhzx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.module.GPSUtil;
import net.dorlevik.zhzx.baidumap.CarOverlay;
import net.dorlevik.zhzx.baidumap.MyLocation;
import net.dorlevik.zhzx.beans.Appointment;
import net.dorlevik.zhzx.beans.EmptyCar;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.OrderMore;
import net.dorlevik.zhzx.beans.OrderTaxi;
import net.dorlevik.zhzx.beans.Origin;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.OrderMoreManager;
import net.dorlevik.zhzx.database.manager.OrderTaxiManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.iflyvoice.SpeechRecognizerIniter;
import net.dorlevik.zhzx.iflyvoice.XunFeiInitListener;
import net.dorlevik.zhzx.iflyvoice.XunFeiRecognizerDialogListener;
import net.dorlevik.zhzx.utils.AlertDialogUtil;
import net.dorlevik.zhzx.utils.DialogUtil;
import net.dorlevik.zhzx.utils.FunUtils;
import net.dorlevik.zhzx.utils.JsonParser;
import net.dorlevik.zhzx.utils.MyDistanceUtil;
import net.dorlevik.zhzx.utils.MyStringUtil;
import net.dorlevik.zhzx.utils.TaxiInfoJson;
import net.dorlevik.zhzx.utils.ToastUtil;
import net.dorlevik.zhzx.utils.adapter.DrawAdapter;
import net.dorlevik.zhzx.utils.asynctask.OrderTask;
import net.dorlevik.zhzx.utils.asynctask.SearchTask;
import net.dorlevik.zhzx.utils.beanutil.OrderMoreUtil;
import net.dorlevik.zhzx.utils.beanutil.OrderTaxiUtil;
import net.dorlevik.zhzx.utils.beanutil.OrderUtil;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapActivity extends BaseActivity implements OnClickListener,
		OnMapStatusChangeListener, OnGetGeoCoderResultListener,
		OnGetRoutePlanResultListener, OnGetPoiSearchResultListener {
	/**
	 * Intent extra key: results from the origin and destination pickers are read back under it,
	 * and it also carries the flag value 1 sent to TerminalActivity.
	 */
	private static final String CODE = "dorlevik";
	private static final String TAG = "BaiduMap";
	private MapStatus mapStatus;
	private MapStatusUpdate update;
	private MapStatusUpdate updateLocation;
	private MapStatusUpdate updateZoom;
	/**
	 * Map center, used as the pick-up point and saved to preferences; static, so like the other
	 * static fields here it outlives a single activity instance.
	 */
	private static LatLng centerPoint;
	/**
	 * Map target at the moment the last map movement started; passed along with centerPoint when
	 * nearby cars are requested.
	 */
	private static LatLng lastPoint;
	/**
	 * Latest device fix taken in the handler's code 0 branch; stays null until a fix with non-zero
	 * latitude and longitude arrives.
	 */
	private static LatLng currentPoint;
	private BitmapDescriptor carBitmap;
	private static final int REQUEST_CODE = 1;
	/**
	 * Zoom level applied whenever this class centers the map with an explicit zoom.
	 */
	private static final int ZOOMCOUNT = 18;
	/**
	 * Pick-up, destination and booking data written by picker results, the reverse geocoder and
	 * the POI choice, and read when an order is built; setVisible(DEFAULT) swaps in fresh Terminal
	 * and Appointment objects.
	 */
	private static Origin origin = new Origin();
	private static Terminal terminalPoint = new Terminal();
	private static Appointment appoint = new Appointment();
	/**
	 * Order being placed or followed, null when there is none; set by confirm(), cleared after a
	 * search timeout or a confirmed cancellation.
	 */
	private static Order order = null;
	private OrderMore orderMore;
	private MapView mapView;
	private DrawerLayout drawlayout;
	private ListView listView;
	private DrawAdapter adapter;
	private ImageButton ourbtns1, ourbtns, admin;
	private ImageButton voice;
	private TextView cancel;
	private Button searchedit;
	private RelativeLayout balloon;
	/**
	 * Format string with one slot for the pick-up name; filled in initUI, so it is null until
	 * onCreate has run initUI.
	 */
	private static String loading = null;
	private TextView aboard, locationBody;
	private Button confirm;
	private CarOverlay car;
	private SearchTask carInfo;
	private ImageView marker;
	private BaiduMap map;
	private UiSettings uiSettings;
	private RelativeLayout originLayout, terminalLayout;
	private TextView originNameAddress, terminalNameAddress,
			originTerminalDistance;

	private LinearLayout addressget;
	private TextView addressstart, addressend;
	private LinearLayout button_confirm;
	/**
	 * Earth radius in meters, used by gps2m.
	 */
	private final double EARTH_RADIUS = 6378137.0;
	private RelativeLayout layoutbackground;
	private DrivingRouteOverlay overlay;
	private static String ORDER = "order";
	/** 百度地图语音识别的临时数据存放 适配器 **/
	private HashMap<String, String> mIatResults;
	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;

	private XunFeiInitListener xunFeiListener;
	private XunFeiRecognizerDialogListener dialogListner;

	/**
	 * Holds the latest order submission reply; its getResult() is the value onPostExecute
	 * receives.
	 */
	private RequestResult<String> orderresopce;
	/**
	 * Guard flags for the my-location buttons. A press sets both; onMapStatusChangeFinish then
	 * clears b1 on the first finished map change and a1 on the next one. Trace: press, finish (b1
	 * false), finish (a1 false), and only then does a press recenter again.
	 */
	private boolean a1, b1;
	// 下边的布局
	private RelativeLayout belowlayout;
	private TextView titletoptext;
	/**
	 * Set through isListViewChanged; onResume rebuilds the drawer list while it is true and then
	 * clears it.
	 */
	private static boolean IS_LISTVIEW_CHANGED = false;
	private Button taxi;
	private ImageButton appointment;
	private CheckBox share, isTaxi;
	/**
	 * Idle cars parsed from the latest car-list message; replaced on each such message.
	 */
	private List<EmptyCar> emptyCarList;

	/**
	 * Time of the previous back press, used for the two-press exit within 2000 ms.
	 */
	private long exitTime = 0;
	/**
	 * Preferences file "setting", holding the last map center as microdegree ints under "lat" and
	 * "lon".
	 */
	private SharedPreferences setting = null;
	private SharedPreferences.Editor editor = null;
	private boolean isExit = false;

	/**
	 * Sets flags and containers only; views, the map and SDK searchers are created later in
	 * onCreate.
	 */
	public BaiduMapActivity() {
		a1 = false;
		b1 = false;
		mSearch = null;
		route = null;
		// Insertion order is kept so voice fragments are joined in the order they arrived.
		mIatResults = new LinkedHashMap<String, String>();// 存储语音转换数据
		orderresopce = new RequestResult<String>();

	}

	/**
	 * 计算经纬度两点间距离的方法
	 */
	private double gps2m(double lat1, double lng1, double lat2, double lng2) {
		// Haversine distance: both latitudes and the longitude difference are turned into radians,
		// the formula gives the central angle, and multiplying by EARTH_RADIUS gives meters.
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / (2)), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / (2)), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long and dividing by 10000 is integer division, so the result is
		// whole meters: 1234.5678 m gives 12345678 / 10000 = 1234, returned as 1234.0.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		// Umeng update check, allowed on any network rather than only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		/**
		 * SharedPreferences 保存上次地图中心的经纬度，
		 * 有保存的位置则显示上次的位置，否则显示当前位置
		 */
		user = UserInfoManager.getInstance().queryOnly();
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();

		// The center is stored by onMapStatusChangeFinish as int microdegrees, so 39915000 read
		// here becomes 39.915 after the division by 1E6. A missing key reads as 0, and only values
		// above zero restore a center, so a stored negative latitude or longitude is ignored as
		// well.
		double lat = setting.getInt("lat", 0);
		double lon = setting.getInt("lon", 0);
		// 如果获取到位置则加载上次位置 如果没有 则加载当前位置
		if (lat > 0 && lon > 0) {
			centerPoint = new LatLng(lat / 1E6, lon / 1E6);
		}
		// 加载控件
		initUI();
		// 加载地图数据
		initBaiduMap();

		ourbtns1.setVisibility(View.VISIBLE);
		// Shows the static origin's name and address; once the map settles, reverse geocoding
		// replaces them.
		String str = origin.getAddressName();
		aboard.setText(String.format(loading, str));
		aboard.setText(origin.getAddressName());
		locationBody.setText(origin.getAddress());

		// Checks GPS three seconds after start on a separate thread, so the sleep does not block
		// the UI thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				openGPSSettings();
			}
		}.start();
		// Enables the location layer that the handler's fixes are drawn on through
		// setMyLocationData.
		map.setMyLocationEnabled(true);// 开启定位图层
		// Location helper receives the handler; the handler's code 0 branch reads lat, lng and
		// radius from a message Bundle as a fix.
		location = new MyLocation(this, handler);

		// NORMAL mode leaves the map still when the location dot moves; true enables direction
		// display and null keeps the SDK's default marker.
		map.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		map.setBuildingsEnabled(false);
		// 讯飞语音识别器
		xunFeiListener = new XunFeiInitListener(this);
		// Recognizer and dialog share one init listener; setParam's returned recognizer replaces
		// the field, and that instance is the one cancelled and destroyed in onDestroy.
		mIat = SpeechRecognizer.createRecognizer(this, xunFeiListener);
		mIatDialog = new RecognizerDialog(this, xunFeiListener);
		mIat = SpeechRecognizerIniter.setParam(mIat);
		// Dialog listener gets the handler, whose PRINT_COLOR branch passes a "result" string to
		// printResult.
		dialogListner = new XunFeiRecognizerDialogListener(this, handler);
	}

	/**
	 * Opens GPSActivity only when the GPS provider is off; called at startup and from the
	 * my-location button.
	 */
	private void openGPSSettings() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		Intent intent = new Intent(this, GPSActivity.class);
		startActivity(intent);
	}

	// 初始化地图
	private void initBaiduMap() {
		// Turns off the compass, tilt gestures and the built-in zoom and scale controls, and
		// registers this activity for map movement, reverse geocoding, POI and driving-route
		// results, which come back to the callbacks below.
		map = mapView.getMap();
		uiSettings = map.getUiSettings();
		uiSettings.setCompassEnabled(false);
		uiSettings.setOverlookingGesturesEnabled(false);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		map.setOnMapStatusChangeListener(this);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		routePlaneSearch = RoutePlanSearch.newInstance();
		routePlaneSearch.setOnGetRoutePlanResultListener(this);
		carBitmap = BitmapDescriptorFactory.fromResource(R.drawable.taskcar);
		// With a saved center the map jumps there at once at zoom 18; otherwise only the zoom is
		// set and the first location fix in the handler centers the map.
		if (centerPoint != null) {
			mapStatus = new MapStatus.Builder().target(centerPoint)
					.zoom(ZOOMCOUNT).build();
			update = MapStatusUpdateFactory.newMapStatus(mapStatus);
			map.setMapStatus(update);
		} else {
			updateZoom = MapStatusUpdateFactory.zoomTo(ZOOMCOUNT);
			map.animateMapStatus(updateZoom);
		}
	}

	private void initUI() {
		// Must run before any String.format(loading, ...) call.
		loading = getString(R.string.map_pick_up_location);
		mapView = (MapView) findViewById(R.id.bmapView);
		drawlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		listView = (ListView) findViewById(R.id.left_drawer);
		ourbtns1 = (ImageButton) findViewById(R.id.baidumap_mylocation1);
		ourbtns = (ImageButton) findViewById(R.id.baidumap_mylocation);
		admin = (ImageButton) findViewById(R.id.baidumap_administrator);
		voice = (ImageButton) findViewById(R.id.baidumap_voice);
		appointment = (ImageButton) findViewById(R.id.baidumap_appointment);
		cancel = (TextView) findViewById(R.id.baidumap_cancel);
		searchedit = (Button) findViewById(R.id.baidumap_edit);
		balloon = (RelativeLayout) findViewById(R.id.location_balloon);
		locationBody = (TextView) findViewById(R.id.location_body);
		aboard = (TextView) findViewById(R.id.location_title);
		confirm = (Button) findViewById(R.id.confirm);
		marker = (ImageView) findViewById(R.id.location_marker);
		originLayout = (RelativeLayout) findViewById(R.id.baidumap_origin_layout);
		terminalLayout = (RelativeLayout) findViewById(R.id.baidumap_terminal_layout);

		originNameAddress = (TextView) findViewById(R.id.baidumap_origin_name_address);
		terminalNameAddress = (TextView) findViewById(R.id.baidumap_terminal_name_address);
		originTerminalDistance = (TextView) findViewById(R.id.baidumap_origin_terminal_distance);
		addressstart = (TextView) findViewById(R.id.address_start);
		addressend = (TextView) findViewById(R.id.address_end);
		addressget = (LinearLayout) findViewById(R.id.address_get);
		layoutbackground = (RelativeLayout) findViewById(R.id.baidumap_layout);
		// 下边的布局
		belowlayout = (RelativeLayout) findViewById(R.id.baidumap_layout);
		titletoptext = (TextView) findViewById(R.id.title_top_id);
		titletoptext.setText(getText(R.string.app_name));
		ourbtns1.setOnClickListener(this);
		ourbtns.setOnClickListener(this);
		balloon.setOnClickListener(this);
		voice.setOnClickListener(this);
		admin.setOnClickListener(this);
		cancel.setOnClickListener(this);
		searchedit.setOnClickListener(this);
		confirm.setOnClickListener(this);
		addressstart.setOnClickListener(this);
		addressend.setOnClickListener(this);
		// Drawer list is built from the user loaded in onCreate, which is why that query runs
		// before initUI.
		adapter = new DrawAdapter(this, user);
		listView.setAdapter(adapter);
		// CarOverlay is built once and reused; onMapStatusChangeFinish recreates it only if it is
		// still null.
		if (car == null) {
			car = new CarOverlay(this, handler);
		}
	}

	/**
	 * Used by the try-again button of the no-car dialog: shows the origin and destination rows and
	 * the confirm button and asks for the destination again, while app.status stays DEFAULT as the
	 * timeout branch left it.
	 */
	public void reorder() {
		addressget.setVisibility(View.VISIBLE);
		voice.setVisibility(View.GONE);
		searchedit.setVisibility(View.GONE);
		belowlayout.setVisibility(View.GONE);
		confirm.setVisibility(View.VISIBLE);
		ourbtns1.setVisibility(View.GONE);
		ourbtns.setVisibility(View.VISIBLE);
		addressend.setText("请确认目的地");
	}

	@Override
	protected void onResume() {
		// MapView follows the activity lifecycle: onResume here, onPause and onDestroy below.
		mapView.onResume();
		// A finished or cancelled order returns to DEFAULT without calling setVisible; only the
		// title and location button are restored. The new listener replaces the activity as
		// ourbtns1's click handler, so later presses skip the GPS and status checks in onClick.
		if (app.status == AppStatus.CANCELD || app.status == AppStatus.FINISH) {
			app.status = AppStatus.DEFAULT;
			titletoptext.setText(getText(R.string.app_name));
			ourbtns1.setVisibility(View.VISIBLE);
			ourbtns1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!a1) {
						b1 = true;
						a1 = true;
						if (currentPoint != null) {
							updateLocation = MapStatusUpdateFactory
									.newLatLng(currentPoint);
							map.animateMapStatus(updateLocation);
							centerPoint = currentPoint;
						}
					}
				}
			});
		}
		// Rebuilds the drawer with freshly loaded user data, then clears the flag so this happens
		// once per change.
		if (isChanged()) {
			Log.i("MapDebug", "isChanged{}");
			user = UserInfoManager.getInstance().queryOnly();
			adapter = new DrawAdapter(this, user);
			listView.setAdapter(adapter);
			isListViewChanged(false);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		Log.i("BaiduMap", "baidumapActivity" + "requestCode:" + requestCode
				+ ";" + "resultCode:" + resultCode);
		// Result code 16 brings a Terminal under CODE. If the pick-up point was already chosen the
		// order becomes NORMAL_READY, otherwise NORMAL_TERMINAL_CHOSED; only the latter updates
		// the destination label here.
		if (requestCode == REQUEST_CODE && resultCode == 16) {
			terminalPoint = (Terminal) data.getSerializableExtra(CODE);
			Log.i("MapDebug", "BaiduMapterminalPoint" + terminalPoint.getPointLat()
					+ terminalPoint.getPointLon());
			if (app.status == AppStatus.NORMAL_START_CHOSED) {
				app.status = AppStatus.NORMAL_READY;
			} else {
				app.status = AppStatus.NORMAL_TERMINAL_CHOSED;
				addressend.setText("去往：  " + terminalPoint.getAddressName());
			}
			setVisible(app.status);
			// The destination name is also kept in the "staddressend" preferences under "end";
			// this local editor hides the field of the same name.
			SharedPreferences mySharedPreferences = getSharedPreferences(
					"staddressend", MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("end", terminalPoint.getAddressName());
			editor.commit();
		} else if (requestCode == REQUEST_CODE && resultCode == 23) {

			// Result code 23 brings an Origin and the map animates to it. When that movement
			// finishes, onMapStatusChangeFinish reverse-geocodes the new center, and a successful
			// result writes its own coordinates and names into origin.
			origin = (Origin) data.getSerializableExtra(CODE);
			if (app.status == AppStatus.NORMAL_TERMINAL_CHOSED) {
				app.status = AppStatus.NORMAL_READY;
			} else {
				app.status = AppStatus.NORMAL_START_CHOSED;
			}
			setVisible(app.status);
			LatLng pt = new LatLng(origin.getPointLat(), origin.getPointLon());
			centerPoint = pt;
			Log.i("MapDebug", "origin address and addressName:" + origin.getAddress()
					+ ":" + origin.getAddressName());
			updateLocation = MapStatusUpdateFactory.newLatLng(pt);
			map.animateMapStatus(updateLocation);
			locationBody.setText(origin.getAddress());
			String str = getString(R.string.map_pick_up_location);
			Log.i("MapDebug", "str:" + str);
			String text = String.format(str, origin.getAddressName());
			Log.i("MapDebug", "text:" + text);
			aboard.setText(text);
			// Installs the same guarded recenter listener as onResume, replacing onClick for this
			// button.
			ourbtns1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!a1) {
						b1 = true;
						a1 = true;
						if (currentPoint != null) {
							updateLocation = MapStatusUpdateFactory
									.newLatLng(currentPoint);
							map.animateMapStatus(updateLocation);
							centerPoint = currentPoint;
						}
					}
				}
			});
		} else if (requestCode == REQUEST_CODE && resultCode == 24) {
			// Result code 24 reads booking data from the Appointment singleton; app.status is left
			// as it is, so setVisible shows whichever layout the current status selects.
			appoint = Appointment.getInstance();
			setVisible(app.status);
			aboard.setText("从：  " + appoint.getStartAdd());
			Log.i("MapVoice----",
					"getStartAdd===" + appoint.getStartAdd());
			locationBody.setText("到：  " + appoint.getEndAdd());
			Log.i("MapVoice----",
					"getStartAdd===" + appoint.getEndAdd());
		}
	}

	private void isAllowedskip() {
		if (app.getCity() == null) {
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Admin button acts as back while addresses are being chosen, is locked during a car
		// search, and otherwise opens the drawer.
		case R.id.baidumap_administrator:
			isAllowedskip();
			if (app.status == AppStatus.COMMON_SEARCHING_FOR_CAR
					|| app.status == AppStatus.BOOKING_SEARCHING_FOR_CAR) {
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_is_searching_for_car),
						this);
				return;
			} else if (app.status == AppStatus.APPOINTMENT_READY
					|| app.status == AppStatus.NORMAL_TERMINAL_CHOSED
					|| app.status == AppStatus.NORMAL_READY) {
				// 返回默认状态
				app.status = AppStatus.DEFAULT;
				setVisible(app.status);

				String str = origin.getAddressName();
				aboard.setText(String.format(loading, str));
				locationBody.setText(origin.getAddress());
				searchedit.setText(null);
				admin.setBackgroundResource(R.drawable.admin);
			} else {
				drawlayout.openDrawer(Gravity.LEFT);
			}
			break;

		case R.id.baidumap_cancel:
			// Cancel asks for confirmation in a custom dialog; only its positive button sends the
			// current order to OrderCancelTask.
			final AlertDialog dialog = new android.app.AlertDialog.Builder(
					BaiduMapActivity.this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.order_cancel_dialog);
			View button = dialog.getWindow().findViewById(
					R.id.order_cancel_dialog_positive_button);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					BaiduMapActivity.OrderCancelTask orderCancelTask = new OrderCancelTask();
					orderCancelTask.execute(order);

				}
			});
			View negativeButton = dialog.getWindow().findViewById(
					R.id.order_cancel_dialog_negative_button);
			negativeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// These two lines run as soon as the dialog is shown, whether or not the cancellation
			// is confirmed.
			ourbtns1.setVisibility(View.VISIBLE);
			titletoptext.setText(getText(R.string.app_name));
			break;

		// Tapping the balloon opens OriginActivity with the current center so the pick-up can be
		// edited; nothing happens before a center is known. It is blocked during a car search and
		// in CAR_BIDDED or GET_ON.
		case R.id.location_balloon:
			isAllowedskip();
			if (app.status == AppStatus.COMMON_SEARCHING_FOR_CAR
					|| app.status == AppStatus.BOOKING_SEARCHING_FOR_CAR) {
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_is_searching_for_car),
						this);
				return;

			} else if (app.status == AppStatus.CAR_BIDDED
					|| app.status == AppStatus.GET_ON) {
				Log.i("MapOrder", "the status forbidden");
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_have_one_order), this);
				return;
			}
			if (centerPoint != null) {
				Intent intent = new Intent(BaiduMapActivity.this,
						OriginActivity.class);
				Bundle bundle = new Bundle();
				// 传递经纬度
				bundle.putDouble("pointLat", centerPoint.latitude);
				bundle.putDouble("pointLon", centerPoint.longitude);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		case R.id.baidumap_mylocation1:
			// Recenters on the device only in DEFAULT and only when the a1 guard is clear; the GPS
			// prompt opens first if GPS is off.
			if (!a1) {
				b1 = true;
				a1 = true;
				if (app.status == AppStatus.DEFAULT) {
					openGPSSettings();
					isAllowedskip();
					if (app.status == AppStatus.COMMON_SEARCHING_FOR_CAR
							|| app.status == AppStatus.BOOKING_SEARCHING_FOR_CAR) {
						return;
					} else {
						if (currentPoint != null) {
							updateLocation = MapStatusUpdateFactory
									.newLatLng(currentPoint);
							map.animateMapStatus(updateLocation);
							centerPoint = currentPoint;
						}
					}
				}
			}
			break;
		// Opens OriginActivity with the current center, as the balloon does but without its status
		// checks.
		case R.id.address_start:
			Intent intent1 = new Intent(BaiduMapActivity.this,
					OriginActivity.class);
			Bundle bundle1 = new Bundle();
			// 传递经纬度
			bundle1.putDouble("pointLat", centerPoint.latitude);
			bundle1.putDouble("pointLon", centerPoint.longitude);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, REQUEST_CODE);
			break;
		// Opens the destination picker with flag 1 under CODE.
		case R.id.address_end:
			Intent intent2 = new Intent(BaiduMapActivity.this,
					TerminalActivity.class);
			intent2.putExtra(CODE, 1);
			startActivityForResult(intent2, REQUEST_CODE);
			break;
		// Confirm checks, in order: no order in CAR_BIDDED or GET_ON, a known center, a
		// destination, a network connection, then OrderTask.verify; confirm() sends the order only
		// when all of them pass.
		case R.id.confirm:
			if (app.status == AppStatus.CAR_BIDDED
					|| app.status == AppStatus.GET_ON) {
				Log.i("MapOrder", "the status forbidden");
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_have_one_order), this);
				return;
			}
			if (centerPoint == null) {
				ToastUtil.showLongToast(
						getString(R.string.baidu_map_cannot_located_later_try),
						this);
				return;
			}
			if (terminalPoint == null) {
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_terminal_cannot_benull),
						this);
				return;
			}
			if (origin != null && terminalPoint != null) {
				/** 网络连接未启用时，toast提示并返回 **/
				if (!(StaticValues.isNetConnected == true)) {
					ToastUtil.showLongToast("您的网络出现了错误，请您先设置网络", this);
					return;
				}
				OrderTask orderTask = new OrderTask(this);
				boolean isSuccess = orderTask.verify(centerPoint, app.status,
						appoint, terminalPoint, origin);
				if (!isSuccess) {
					return;
				} else {
					confirm();
				}

			}
			break;

		// Voice is refused in CAR_BIDDED or GET_ON; each new session clears the stored fragments
		// so printResult joins only this session's text.
		case R.id.baidumap_voice:
			if (app.status == AppStatus.CAR_BIDDED
					|| app.status == AppStatus.GET_ON) {
				Log.i("MapVoice", "the status forbidden");
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_have_one_order), this);
				return;
			}
			if (app.status == AppStatus.CAR_BIDDED
					|| app.status == AppStatus.GET_ON) {
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_have_one_order), this);
				return;
			}

			// 每一次语音键盘显示都要清空键值表。
			mIatResults.clear();
			Log.i("MapVoice",
					"mIatResults---" + mIatResults);
			mIatDialog.setListener(dialogListner);
			mIatDialog.show();
			Log.i("MapVoice",
					"mIatDialog---" + mIatDialog);
			ToastUtil.showShortToast(
					getString(R.string.repair_speak_now), this);
			break;
		// Typing a destination needs a device fix, not just a map center; the keyboard is hidden
		// before TerminalActivity opens.
		case R.id.baidumap_edit:
			if (app.status == AppStatus.CAR_BIDDED
					|| app.status == AppStatus.GET_ON) {
				Log.i("MapOrder", "the status forbidden");
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_have_one_order), this);
				return;
			}
			if (currentPoint == null) {
				ToastUtil.showShortToast(
						getString(R.string.baidu_map_cannot_located_later_try),
						this);
				return;
			} else {
				FunUtils.hideInputs(this);
				Intent intent3 = new Intent(BaiduMapActivity.this,
						TerminalActivity.class);
				intent3.putExtra(CODE, 1);
				startActivityForResult(intent3, REQUEST_CODE);
			}
			break;
		}
	}

	/**
	 * 根据状态切换界面控件的显示
	 * 
	 * @param status
	 */
	private void setVisible(AppStatus status) {
		// Selection states: address panel and confirm shown, search and voice hidden, admin turned
		// into a back icon, and NORMAL_READY titled as waiting for an answer.
		if (status == AppStatus.NORMAL_TERMINAL_CHOSED
				|| status == AppStatus.APPOINTMENT_READY
				|| status == AppStatus.NORMAL_READY) {
			addressget.setVisibility(View.VISIBLE);
			// 背景色
			layoutbackground.getBackground().setAlpha(255);
			voice.setVisibility(View.GONE);
			searchedit.setVisibility(View.GONE);
			belowlayout.setVisibility(View.GONE);
			confirm.setVisibility(View.VISIBLE);
			// 显示等待应答
			if (status == AppStatus.NORMAL_READY) {
				titletoptext.setText("等待应答");
			} else {
				titletoptext.setText(getText(R.string.app_name));
			}
			ourbtns.setVisibility(View.VISIBLE);
			ourbtns1.setVisibility(View.GONE);
			// Both location buttons get the same guarded recenter listener; which one is visible
			// depends on the state.
			ourbtns.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!a1) {
						b1 = true;
						a1 = true;
						if (currentPoint != null) {
							updateLocation = MapStatusUpdateFactory
									.newLatLng(currentPoint);
							map.animateMapStatus(updateLocation);
							centerPoint = currentPoint;
						}
					}
				}
			});

			admin.setBackgroundResource(R.drawable.baidumap_back_default);
			cancel.setVisibility(View.GONE);
			originLayout.setVisibility(View.GONE);
			terminalLayout.setVisibility(View.GONE);
		} else if (status == AppStatus.COMMON_SEARCHING_FOR_CAR) {
			// Common car search: cancel and the origin and destination rows appear, filled from
			// origin and terminalPoint.
			locationBody.setVisibility(View.VISIBLE);
			voice.setVisibility(View.GONE);
			addressget.setVisibility(View.GONE);
			searchedit.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
			admin.setBackgroundResource(R.drawable.admin);
			cancel.setVisibility(View.VISIBLE);
			belowlayout.setVisibility(View.VISIBLE);
			ourbtns1.setVisibility(View.GONE);
			ourbtns.setVisibility(View.GONE);
			originLayout.setVisibility(View.VISIBLE);
			terminalLayout.setVisibility(View.VISIBLE);
			if (origin != null && terminalPoint != null) {
				originNameAddress.setText(origin.getAddressName());
				terminalNameAddress.setText(terminalPoint.getAddressName());
			}
		} else if (app.status == AppStatus.BOOKING_SEARCHING_FOR_CAR) {
			// This branch tests app.status rather than the argument; every caller passes
			// app.status, so the two match. A booking search fills the rows from the appointment
			// instead.
			voice.setVisibility(View.GONE);
			searchedit.setVisibility(View.GONE);
			appointment.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
			admin.setBackgroundResource(R.drawable.admin);
			cancel.setVisibility(View.VISIBLE);
			originLayout.setVisibility(View.VISIBLE);
			terminalLayout.setVisibility(View.VISIBLE);
			if (appoint != null) {
				originNameAddress.setText(appoint.getStartAdd());
				terminalNameAddress.setText(appoint.getEndAdd());
			}
		} else if (status == AppStatus.CAR_BIDDED) {
			// CAR_BIDDED hides cancel and confirm and the route rows, and shows the search box
			// again.
			voice.setVisibility(View.GONE);
			searchedit.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			admin.setBackgroundResource(R.drawable.admin);
			originLayout.setVisibility(View.GONE);
			terminalLayout.setVisibility(View.GONE);

		} else if (status == AppStatus.DEFAULT) {
			// DEFAULT restores the idle layout and replaces terminalPoint and appoint with empty
			// objects, so a chosen destination or booking is dropped; origin is kept.
			voice.setVisibility(View.GONE);
			searchedit.setVisibility(View.VISIBLE);
			layoutbackground.getBackground().setAlpha(255);
			addressget.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
			locationBody.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			admin.setBackgroundResource(R.drawable.admin);
			originLayout.setVisibility(View.GONE);
			terminalLayout.setVisibility(View.GONE);
			ourbtns.setVisibility(View.GONE);
			ourbtns1.setVisibility(View.VISIBLE);
			belowlayout.setVisibility(View.VISIBLE);
			voice.setVisibility(View.GONE);
			terminalPoint = new Terminal();
			appoint = new Appointment();
			titletoptext.setText(getText(R.string.app_name));
			ourbtns1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!a1) {
						b1 = true;
						a1 = true;
						if (currentPoint != null) {
							updateLocation = MapStatusUpdateFactory
									.newLatLng(currentPoint);
							map.animateMapStatus(updateLocation);
							centerPoint = currentPoint;
						}
					}
				}
			});
		}
	}

	/**
	 * 确认按钮调用
	 */
	private void confirm() {
		// Builds a new order from status, booking, destination, origin and center, attaches
		// orderMore (type 1 marks a booking) and posts it through orderConfirmTask. Type 1 later
		// decides whether a dispatched order opens OrderActivity or the booking dialog.
		if (order != null) {
			order = null;
		}
		order = OrderUtil.verifyConfirm(this, app.status, appoint,
				terminalPoint, origin, centerPoint);
		orderMore = OrderMoreUtil.setDataToOrderMore(orderMore);
		if (app.status == AppStatus.APPOINTMENT_READY) {
			orderMore.setOrdertype(1);
		}
		order.setOrderMore(orderMore);
		orderConfirmTask orderConfirmTask = new orderConfirmTask();
		orderConfirmTask.execute(order);
	}

	/**
	 * Same steps as confirm(); the order field is overwritten directly rather than cleared first,
	 * which ends in the same state.
	 */
	private void reconfirm() {
		order = OrderUtil.verifyConfirm(this, app.status, appoint,
				terminalPoint, origin, centerPoint);
		orderMore = OrderMoreUtil.setDataToOrderMore(orderMore);
		if (app.status == AppStatus.APPOINTMENT_READY) {
			orderMore.setOrdertype(1);
		}
		order.setOrderMore(orderMore);
		orderConfirmTask orderConfirmTask = new orderConfirmTask();
		orderConfirmTask.execute(order);
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
		Log.i(TAG, "onMapStatusChange{}");
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// Second half of the a1/b1 guard: the first finish after a button press clears b1, the
		// next one clears a1.
		Log.i(TAG, "onMapStatusChangeFinish{}");
		if (!b1) {
			a1 = false;
		} else {
			b1 = false;
		}
		// While a common car search runs, the center is frozen, so moving the map neither changes
		// the pick-up point nor fetches cars.
		if (app.status != AppStatus.COMMON_SEARCHING_FOR_CAR) {

			centerPoint = arg0.target;
			Log.i("MapOrder", "centerPoint = status.target"
					+ centerPoint.latitude);
			if (centerPoint != null) {
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(centerPoint));
			}
			Log.i("MapOrder", "reverseGeoCode");
			// Saved as int microdegrees: a latitude of 39.915 is stored as 39915000, which
			// onCreate divides by 1E6 on the next start.
			editor.putInt("lat", (int) (centerPoint.latitude * 1E6));
			editor.putInt("lon", (int) (centerPoint.longitude * 1E6));
			editor.commit();
			if (car == null) {
				car = new CarOverlay(BaiduMapActivity.this, handler);
			}
			// Asks for idle cars around the new center, passing the start-of-move point too.
			car.getEmptyCarsNearby(app.status, centerPoint, lastPoint);
			Log.i("MapVoice", "1111centerPoint" + centerPoint);
			Log.i("MapVoice", "1111lastPoint" + lastPoint);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		// Remembers where the move began and shows loading text until reverse geocoding answers;
		// skipped during a common search and in APPOINTMENT_READY, so the addresses shown there
		// stay.
		if (app.status != AppStatus.COMMON_SEARCHING_FOR_CAR
				&& app.status != AppStatus.APPOINTMENT_READY) {
			lastPoint = arg0.target;
			locationBody.setText(getString(R.string.loading));
			aboard.setText(getString(R.string.loading));
			Log.i("MapVoice---aboard", "aboard--" + aboard);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		Log.i(TAG, "onGetCodeResult");
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Log.i(TAG, "onGetReverseGeoResult{}");
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			// City is stored on app for the later POI city search and route planning.
			app.setCity(result.getAddressDetail().city);
			LatLng lat = result.getLocation();
			if (lat != null) {
				origin.setPointLat(lat.latitude);
				origin.setPointLon(lat.longitude);
			}
			List<PoiInfo> poiList = result.getPoiList();
			// With one to six nearby POIs the street plus street number names the pick-up, e.g.
			// street "A Road" and number "12" give "A Road12"; with more than six the first POI's
			// name and address are used. A missing or empty POI list leaves the loading text in
			// place.
			if (poiList != null && poiList.size() != 0) {
				int count = 6;
				if (poiList.size() <= count) {
					String address = result.getAddressDetail().street;
					String addressName = result.getAddressDetail().street
							+ result.getAddressDetail().streetNumber;
					aboard.setText(String.format(loading, addressName));
					locationBody.setText(address);
					origin.setAddress(address);
					origin.setAddressName(addressName);
					addressstart.setText("我从： " + addressName);
				} else if (poiList.size() > count) {
					PoiInfo info = poiList.get(0);
					String address = info.address;
					String addressName = info.name;
					aboard.setText(String.format(loading, addressName));
					locationBody.setText(address);
					addressstart.setText("我从： " + addressName);
					origin.setAddress(address);
					origin.setAddressName(addressName);
				}
			}
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		Log.i("MapOrder", "onGetDrivingRouteResult{}");
		// On a failed search a toast is shown and no route is drawn.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showShortToast("抱歉，未找到起点到终点的规划路径", this);
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有歧义时不显示路线
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Takes only the first route, removes the previous route overlay, draws this one and
			// zooms to fit it, then shows its distance and duration as converted by
			// MyDistanceUtil.
			route = result.getRouteLines().get(0);
			if (overlay != null) {
				overlay.removeFromMap();
				overlay = null;
			}
			overlay = new DrivingRouteOverlay(map);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			String info = getString(R.string.baidu_map_origin_terminal_distance);
			originTerminalDistance.setText(String.format(info, String.valueOf(MyDistanceUtil
					.getKMDistance(route.getDistance())), String.valueOf(MyDistanceUtil
					.getMinuteBySeconds(route.getDuration()))));
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

	}

	/**
	 * Location client helper; stopped in onDestroy.
	 */
	private MyLocation location;
	/**
	 * POI search started by printResult; results arrive in onGetPoiResult.
	 */
	private PoiSearch poiSearch;
	/**
	 * Driving-route search started after a successful order; results arrive in
	 * onGetDrivingRouteResult.
	 */
	private RoutePlanSearch routePlaneSearch;
	/**
	 * Reverse geocoder for the map center and for the first location fix.
	 */
	private GeoCoder mSearch = null;
	/**
	 * First line of the last driving-route result; read for distance and duration.
	 */
	private RouteLine<?> route = null;
	/**
	 * User shown in the drawer; reloaded in onResume when the drawer flag is set.
	 */
	private UserInfo user;

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(final PoiResult result) {
		Log.i(TAG, "onGetPoiResult{}");
		// A missing result or RESULT_NOT_FOUND ends silently; an empty POI list shows a toast
		// instead.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.getAllPoi() == null
				|| result.getAllPoi().size() == 0) {
			Toast.makeText(getApplicationContext(), "该地址不存在", Toast.LENGTH_SHORT)
					.show();
			return;

		}
		if (result != null) {
			Log.i("MapVoice----",
					"result---" + result);
		}

		if (result != null) {
			// Lists every POI name in a single-choice dialog with the first entry preselected.
			String[] items = new String[result.getAllPoi().size()];
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					items[i] = result.getAllPoi().get(i).name;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								// The chosen POI becomes the destination; status moves to
								// NORMAL_READY if the pick-up was chosen, otherwise
								// NORMAL_TERMINAL_CHOSED, as for a destination returned from the
								// picker.
								PoiInfo info = result.getAllPoi().get(item);
								String name = info.name;
								String address = info.address;

								terminalPoint.setAddressName(name);
								addressend.setText("去往：  " + name);
								Log.i("MapVoice",
										"name-----" + name);
								terminalPoint.setAddress(address);
								Log.i("MapVoice",
										"address-----" + address);
								if (info.location != null) {
									terminalPoint
											.setPointLat(info.location.latitude);
									terminalPoint
											.setPointLon(info.location.longitude);
								}
								if (app.status == AppStatus.NORMAL_START_CHOSED) {
									app.status = AppStatus.NORMAL_READY;
								} else {
									app.status = AppStatus.NORMAL_TERMINAL_CHOSED;
								}
								setVisible(app.status);
								dialog.cancel();
							}
						});
				builder.create().show();
			} else {
				Log.i("MapVoice----", "items---"
						+ items);
			}

		}
	}

	/**
	 * Removes the drawn route but keeps the reference; the next route result removes it again
	 * before drawing a new one.
	 */
	private void removeRouteOverlay() {
		if (overlay != null) {
			overlay.removeFromMap();
		}
	}

	/**
	 * Posts the order off the main thread; on success it stores the order, switches to a searching
	 * status, plans the route and starts polling for a car.
	 */
	private class orderConfirmTask extends AsyncTask<Order, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgress("正在下发订单...");
		}

		@Override
		protected String doInBackground(Order... params) {
			Log.i("MapOrder", "do in background");
			String url = "OrderformByMobile.action";
			// The service gets a single "URL" entry built from the static order, the same object
			// that was passed to execute.
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("URL",
						ConnUrl.msgOrderConn(order));

				orderresopce = HttpClientUtil.performWEBSERVICEOneRow(url, map, String.class, BaiduMapActivity.this);
			} catch (Exception e) {
				// no reply: the previous order's result must not be taken for this one
				orderresopce = new RequestResult<String>();
				e.printStackTrace();
			}
			return orderresopce.getResult();
		}

		@Override
		protected void onPostExecute(String result) {
			progressDismiss();
			Log.i("MapOrder", "result:" + result);
			// Both null and the literal text "null" count as a failed submission.
			if (result == null || "null".equals(result)) {
				Log.w("MapOrder", "the order result is null");
				ToastUtil.showShortToast(
						getString(R.string.orderfiled), BaiduMapActivity.this);
				removeRouteOverlay();
			} else {
				if (result != null) {
					OrderUtil
							.showErrorResult(BaiduMapActivity.this, result);
					// The trimmed reply becomes the order id before the order is inserted.
					String myresult = result.trim();
					order.setOrderid(myresult);
					OrderManager.getInstance().insert(order);

					// 将订单详情插入数据库
					orderMore.setOrderid(order.getOrderid());
					// order.getId() is read after the insert and cast to int to link the detail
					// row.
					orderMore.setOid((int) order.getId());
					order.getOrderMore().setOrderid(
							order.getOrderid());
					order.getOrderMore()
							.setOid((int) order.getId());

					OrderMoreManager.getInstance().add(orderMore);
					Log.i("MapOrder",
							"order is successed");
					// A booking moves to BOOKING_SEARCHING_FOR_CAR and any other order to
					// COMMON_SEARCHING_FOR_CAR; this status also picks the route's endpoints
					// below.
					if (app.status == AppStatus.APPOINTMENT_READY) {
						app.status = AppStatus.BOOKING_SEARCHING_FOR_CAR;
					} else {
						app.status = AppStatus.COMMON_SEARCHING_FOR_CAR;
					}
					setVisible(app.status);
					// 显示路线图
					Thread routePlanSearchThread = new Thread() {
						// Searches the route by city and place name, using the city from the last
						// reverse geocode: booking addresses go through splitForAddressName, a
						// common order uses the origin and destination names. Results come back in
						// onGetDrivingRouteResult.
						public void run() {
							PlanNode originNode;
							PlanNode terminalNode;
							DrivingRoutePlanOption option;
							if (app.status == AppStatus.BOOKING_SEARCHING_FOR_CAR) {
								originNode = PlanNode
										.withCityNameAndPlaceName(app
												.getCity(), MyStringUtil
												.splitForAddressName(appoint
														.getStartAdd()));
								terminalNode = PlanNode
										.withCityNameAndPlaceName(app
												.getCity(), MyStringUtil
												.splitForAddressName(appoint
														.getEndAdd()));
								option = new DrivingRoutePlanOption()
										.from(originNode).to(terminalNode);
								routePlaneSearch.drivingSearch(option);

							} else if (app.status == AppStatus.COMMON_SEARCHING_FOR_CAR) {
								originNode = PlanNode
										.withCityNameAndPlaceName(app
												.getCity(), origin
												.getAddressName());
								terminalNode = PlanNode
										.withCityNameAndPlaceName(app
												.getCity(), terminalPoint
												.getAddressName());
								option = new DrivingRoutePlanOption()
										.from(originNode).to(terminalNode);
								routePlaneSearch.drivingSearch(option);
							}
						};
					};
					routePlanSearchThread.start();
					// Stops any earlier car search before a new SearchTask for this order runs on
					// its own thread; the handler and onDestroy also end it with stop().
					if (carInfo != null) {
						carInfo.stop();
					}

					carInfo = new SearchTask(BaiduMapActivity.this,
							handler, order);
					new Thread(carInfo).start();
				}
			}
		};
	}

	/**
	 * Handler message codes: 0 is a location fix, MY_FIND_FAILED is handled as search timeout or
	 * order progress, PRINT_COLOR carries voice text, GET_CAR_LOCATION nearby cars, and CLEAR_MAP
	 * empties the map.
	 */
	private static final int MY_FIND_FAILED = 2;

	private static final int PRINT_COLOR = 99;
	/**
	 * Counts printResult calls so that alternate calls are processed.
	 */
	int voiceSearch = 0;

	private static final int GET_CAR_LOCATION = 100;
	private static final int CLEAR_MAP = 101;

	/**
	 * Created with the activity, so it runs on the main looper; its branches touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				Double lat = data.getDouble("lat");
				Double lng = data.getDouble("lng");
				float radius = data.getFloat("radius");
				// A zero latitude or longitude is treated as no fix and ignored.
				if (lat != 0.0 && lng != 0.0) {
					currentPoint = new LatLng(lat, lng);
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(radius)
							// 方向信息，顺时针0-360
							.direction(100).latitude(lat).longitude(lng)
							.build();
					if (locData != null) {
						map.setMyLocationData(locData);
					}
					Log.i(TAG, "lat:" + lat + "lng:" + lng);
					// Only the first fix centers the map, reverse-geocodes it and asks for nearby
					// cars; isFirst(false) leaves later fixes moving just the location dot.
					if (app.isFirst()) {
						centerPoint = currentPoint;
						updateLocation = MapStatusUpdateFactory
								.newLatLng(centerPoint);
						map.animateMapStatus(updateLocation);
						app.isFirst(false);
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(centerPoint));
						carBitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.taskcar);
						titletoptext.setText(getText(R.string.app_name));
						car.getEmptyCarsNearby( app.status, centerPoint, lastPoint);
					}
				}
				break;
			case MY_FIND_FAILED:
				// A search counter above 60 ends the search: the order is marked NOCAR_FOUND and
				// saved, the screen returns to DEFAULT, the route is removed, and a dialog offers
				// a retry through reorder(). The break inside this block leaves the switch.
				if (carInfo != null
						&& carInfo.getSearchForCar() > 60) {// 搜索超时，未找到车辆
					carInfo.stop();
					cancel.setVisibility(View.GONE);
					aboard.setText(String.format(loading,
							origin.getAddressName()));

					locationBody.setText(origin.getAddress());

					app.status = AppStatus.DEFAULT;
					setVisible(app.status);
					order.setState(OrderStatus.NOCAR_FOUND.ordinal());
					OrderManager.getInstance()
							.update(order);
					final AlertDialog dialognosupply = new android.app.AlertDialog.Builder(
							BaiduMapActivity.this).create();
					dialognosupply.show();
					dialognosupply.getWindow().setContentView(
							R.layout.oder_no_supply);
					dialognosupply.getWindow().findViewById(R.id.no)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialognosupply.dismiss();
								}
							});
					dialognosupply.getWindow()
							.findViewById(R.id.try_again_order)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialognosupply.dismiss();
									reorder();
								}
							});
					removeRouteOverlay();
					order = null;
					titletoptext.setText(getText(R.string.app_name));
					break;
				}
				// Otherwise "search" holds order progress as '&'-separated fields with the
				// OrderStatus ordinal first; an empty value or "-1" resets the screen to DEFAULT.
				Bundle bundle = msg.getData();
				String result = (String) bundle.get("search");
				if (StringUtil.isEmpty(result)) {
					app.status = AppStatus.DEFAULT;
					setVisible(app.status);
					removeRouteOverlay();
					break;
				}
				if (result.equals("-1")) {
					app.status = AppStatus.DEFAULT;
					setVisible(app.status);
					removeRouteOverlay();
					break;
				}
				String[] info = result.split("&");
				if (info == null || info.length < 1) {
					app.status = AppStatus.DEFAULT;
					setVisible(app.status);
					removeRouteOverlay();
					break;
				}
				// Waiting for cars: field 1 is the number of notified cars and field 3 the search
				// radius, e.g. fields s&5&x&2000 show 5 cars and radius 2000.
				if (Integer.parseInt(info[0]) == OrderStatus.WAITINGCARS
						.ordinal()) {
					if (info.length <= 1) {
						app.status = AppStatus.DEFAULT;
						setVisible(app.status);
						removeRouteOverlay();
						break;
					}
					String getCarTotal = info[1];
					String radiuss = info[3];
					String count = getString(R.string.noticed_car_count);
					aboard.setText(String.format(count, getCarTotal));
					locationBody.setText(getString(R.string.baidu_map_current_search_radius)
							+ radiuss);
				} else if (Integer.parseInt(info[0]) == OrderStatus.DISPATCHED
						.ordinal()) {
					// Dispatched: field 1 is the car number, and an empty or "null" one resets the
					// screen. Otherwise the order state and car details are saved, the phone
					// vibrates for 500 ms and plays a sound, and polling stops.
					Log.i("MapOrder", "result:-----" + result);
					if (StringUtil.isEmpty(info[1]) || "null".equals(info[1])) {
						app.status = AppStatus.DEFAULT;
						setVisible(app.status);
						removeRouteOverlay();
						break;
					}
					order.setCarno(info[1]);
					order.setState(Integer
							.parseInt(info[0]));
					OrderTaxi orderTaxi = OrderTaxiUtil
							.setDataToTaxi(info);
					orderTaxi.setOrderId(order.getOrderid());
					OrderManager.getInstance()
							.update(order);
					OrderTaxiManager.getInstance().insert(
							orderTaxi);
					FunUtils.Vibrate(BaiduMapActivity.this, 500);
					FunUtils.MyMediaPlayer(BaiduMapActivity.this);
					if (carInfo != null) {
						carInfo.stop();
					}
					cancel.setVisibility(View.GONE);
					aboard.setText(String.format(loading,
							origin.getAddressName()));

					locationBody.setText(origin.getAddress());

					// A dispatched booking returns the map to DEFAULT; a common order moves to
					// CAR_BIDDED.
					if (app.status == AppStatus.BOOKING_SEARCHING_FOR_CAR) {
						app.status = AppStatus.DEFAULT;
					} else if (app.status == AppStatus.COMMON_SEARCHING_FOR_CAR) {
						app.status = AppStatus.CAR_BIDDED;
					}
					setVisible(app.status);
					removeRouteOverlay();
					if (currentPoint != null) {
						mapStatus = new MapStatus.Builder()
								.target(currentPoint).zoom(ZOOMCOUNT).build();
						update = MapStatusUpdateFactory
								.newMapStatus(mapStatus);
						map.setMapStatus(update);
					}
					Log.i("OrderStateService", "service has started");
					// A type 1 (booking) order only shows a dialog; other orders open
					// OrderActivity with the order as an extra, which needs Order to be
					// Serializable or Parcelable.
					if (order.getOrderMore().getOrdertype() != 1) {
						Intent intent = new Intent(BaiduMapActivity.this,
								OrderActivity.class);
						intent.putExtra(ORDER, order);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						AlertDialogUtil.showIsBookingOrderDialog(BaiduMapActivity.this);
					}
				}
				break;
			case PRINT_COLOR:
				Bundle bundles = msg.getData();
				String results = bundles.getString("result");
				printResult(results);
				break;
			// Nearby cars: map.clear() removes every overlay, the route included, before the car
			// markers are redrawn.
			case GET_CAR_LOCATION:
				Log.i("MapOrder", "receive overlay message");
				Bundle b = msg.getData();
				String carResult = b.getString("carlist");
				Log.i("MapOrder", "carResult:" + carResult);
				if (carResult != null) {
					if (emptyCarList != null && emptyCarList.size() > 0) {
						emptyCarList.clear();
					}
					map.clear();
					emptyCarList = TaxiInfoJson.msgNearBy(carResult);
					if (emptyCarList != null && emptyCarList.size() > 0) {
						// GPS坐标转换为百度坐标后画车
						CoordinateConverter convert = new CoordinateConverter();
						convert.from(CoordinateConverter.CoordType.GPS);
						for (EmptyCar car : emptyCarList) {
							LatLng carCoodinate = new LatLng(car.getLat(), car.getLon());
							Log.i("MapDebug" , "car:" + car.getLat() + ";" + car.getLon());
							convert.coord(carCoodinate);
							carCoodinate = convert.convert();
							
							Log.i("MapDebug" ,  "carLng:" + carCoodinate.latitude + ";" +  carCoodinate.longitude);
							
							OverlayOptions options = new MarkerOptions()
									.position(
											new LatLng(
													carCoodinate.latitude,
													carCoodinate.longitude))
									.icon(carBitmap).zIndex(9).draggable(false);
							map.addOverlay(options);
						}
					}
				}
				break;
			case CLEAR_MAP:
				map.clear();
				break;
			}
		}
	};

	/**
	 * Only odd-numbered calls are handled: the counter goes 1 (handled), 2 (reset to 0, skipped),
	 * 1 (handled), so every second result message is dropped.
	 */
	private void printResult(String results) {
		voiceSearch++;
		if (voiceSearch % 2 != 0) {
			String text = JsonParser.parseIatResult(results);

			String sn = null;
			try {
				JSONObject resultJson = new JSONObject(results);
				// Each fragment is stored under its "sn" value; if the JSON cannot be parsed the
				// key stays null.
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mIatResults.put(sn, text);
			StringBuffer resultBuffer = new StringBuffer();
			// All fragments are joined in insertion order and shown as the search text.
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			searchedit.setText(resultBuffer.toString());
			Log.i("MapVoice--resultBuffer",
					"resultBuffer" + resultBuffer);
			Log.i("MapVoice--toString",
					"tostring" + toString());
			/** 网络连接未启用时，toast提示并返回 **/
			if (!(StaticValues.isNetConnected == true)) {
				DialogUtil.showLongToast(this,
						R.string.dadi_ordering_nointent);
				return;
			}
			// 获得控件上最终的字符串
			String key = searchedit.getText().toString().trim();
			if (key == null || key.length() <= 0) {
				Toast.makeText(this, getString(R.string.repair_please_edit_terminal), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Searches the recognized text as a POI keyword in the city from the last reverse
			// geocode; matches go to onGetPoiResult.
			poiSearch.searchInCity((new PoiCitySearchOption())
					.city(app.getCity()).keyword(key).pageNum(0));
			DialogUtil.showShortToast(this,
					R.string.map_search_now);
		} else {
			voiceSearch = 0;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		Log.i("BaiduMap", "omPause{}");
		// Pauses the map view along with the activity.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i("BaiduMap", "onStop{}");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i("BaiduMap", "onDestroy");
		// Stops location first and turns off the location layer before the map view is destroyed,
		// since map belongs to mapView; the bitmap, the recognizer and the car search are released
		// too.
		location.stopClient();
		map.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		app.unRegisterConnectedListener();
		carBitmap.recycle();
		mIat.cancel();
		mIat.destroy();
		if (carInfo != null) {
			carInfo.stop();
		}
		super.onDestroy();
	}

	// 监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// In a selection state, back returns to DEFAULT as the admin button does; during a
			// common search it only shows a warning.
			if (app.status == AppStatus.APPOINTMENT_READY
					|| app.status == AppStatus.NORMAL_TERMINAL_CHOSED
					|| app.status == AppStatus.NORMAL_READY) {
				app.status = AppStatus.DEFAULT;
				setVisible(app.status);
				String str = origin.getAddressName();
				aboard.setText(String.format(loading, str));
				locationBody.setText(origin.getAddress());

				searchedit.setText(null);
			} else {
				if (app.status == AppStatus.COMMON_SEARCHING_FOR_CAR) {
					ToastUtil.showShortToast(
							getString(R.string.baidu_map_order_is_effect),
							this);
				} else {
					// Two presses within 2000 ms exit: presses at 0 and 1500 ms stop the GPS scan
					// and end the process, while presses at 0 and 2500 ms only show the toast
					// again.
					if ((System.currentTimeMillis() - exitTime) > 2000) {

						ToastUtil.showShortToast(
								getString(R.string.exit_app), this);

						exitTime = System.currentTimeMillis();
					} else {
						
						GPSUtil.stopScan(this);
						finish();
						System.exit(0);
					}
					// Consumes the event on the toast and exit path; the other back paths return
					// false.
					return true;
				}
			}
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	/**
	 * Static setter so other screens can ask for a drawer refresh on the next onResume.
	 */
	public static void isListViewChanged(boolean isChanged) {

		BaiduMapActivity.IS_LISTVIEW_CHANGED = isChanged;
	}

	public boolean isChanged() {
		return IS_LISTVIEW_CHANGED;
	}

	/**
	 * Handles the server reply to a cancellation; an empty "result" or "-1" counts as a failure.
	 */
	private class OrderCancelTask extends CancelTask {

		@Override
		protected void onResult(HashMap<String, String> result) {
			if (TextUtils.isEmpty(result.get("result"))) {
				DialogUtil.showLongToast(BaiduMapActivity.this,
						R.string.order_cancle_tost_faild);
			} else if (result.get("result").equals("-1")) {
				DialogUtil.showLongToast(BaiduMapActivity.this,
						R.string.order_cancle_tost_faild);
			} else {
				// The old state is kept so it can be restored in memory if the database update
				// returns -1; the screen returns to DEFAULT either way.
				int state = order.getState();
				order.setState(OrderStatus.CANCEL_CONFIRMED
						.ordinal());
				cancel.setVisibility(View.GONE);
				app.status = AppStatus.DEFAULT;
				searchedit.setText(null);
				aboard.setText(String.format(loading, origin.getAddressName()));

				locationBody.setText(origin.getAddress());
				setVisible(app.status);
				if (currentPoint != null) {
					mapStatus = new MapStatus.Builder().target(currentPoint)
							.zoom(ZOOMCOUNT).build();
					update = MapStatusUpdateFactory.newMapStatus(mapStatus);
					map.setMapStatus(update);
				}
				removeRouteOverlay();
				// Only a saved update completes the cancel: polling stops and order and appoint
				// are cleared.
				if (OrderManager.getInstance()
						.update(order) != -1) {
					DialogUtil.showLongToast(BaiduMapActivity.this,
							R.string.order_cancle_tost);
					if (carInfo != null) {
						carInfo.stop();
					}
					order = null;
					if (appoint != null) {
						appoint = null;
					}
				} else {
					order.setState(state);
				}
				cancel.setVisibility(View.GONE);
			}

		}
	}

}

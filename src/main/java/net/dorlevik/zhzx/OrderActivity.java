/*
 * Shows one taxi order's live progress on a Baidu map and lets the passenger cancel, call, rate or
 * complain about the driver. onCreate reads the Order from the intent, starts OrderStateService if
 * it is not running, loads the taxi row from the local database, and sets up the map, the location
 * client and the driver panel. For the CAR_BIDDED and GET_ON statuses it starts a TrackingTask
 * with the handler, which redraws the screen from "tracking" strings and draws a route from
 * "track" strings. Every branch is chosen by the shared app.status, which the handler and the
 * cancel task also change. Static fields such as currentPoint, carPoint, assess and IsMyTripIn are
 * shared by all instances of the screen.
 */
package net.dorlevik.zhzx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.zhzx.beans.Assess;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.OrderTaxi;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.AssessManager;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.OrderTaxiManager;
import net.dorlevik.zhzx.service.OrderStateService;
import net.dorlevik.zhzx.utils.DialogUtil;
import net.dorlevik.zhzx.utils.MyCoordinateUtil;
import net.dorlevik.zhzx.utils.MyDistanceUtil;
import net.dorlevik.zhzx.utils.MyStringUtil;
import net.dorlevik.zhzx.utils.ToastUtil;
import net.dorlevik.zhzx.utils.asynctask.TrackingTask;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One listener, this activity, serves every clickable view, and onClick tells them apart by view
 * id; app comes from BaseActivity.
 */
public class OrderActivity extends BaseActivity implements OnClickListener {
	private static final Logger logger = LoggerFactory.getLogger(OrderActivity.class);
	/**
	 * When true, the loaded order and taxi row are logged.
	 */
	private static boolean DEBUG = true;
	private Button back;
	private Button call;
	private TextView cancel;
	private TextView complainbtn;
	private ImageView evalutionpicture1;
	private ImageView evalutionpicture2;
	private ImageView evalutionpicture3;
	private RatingBar bar;
	private TextView name;
	private TextView identitynum;
	private TextView number;
	private TextView company;
	private View line;
	private Button track;
	private Button evaluate;
	private BitmapDescriptor carBitmap;
	private RelativeLayout baidumaptrick;
	private RelativeLayout underdriverinformation;
	private TextView toptitle;
	/**
	 * Zoom level used for the first camera position in initBaidu.
	 */
	private static final int ZOOM_COUNT = 15;
	private String orderId;
	private Order order = null;
	private OrderTaxi taxi = null;
	RequestResult<String> locationResopce = null;
	RequestResult<String> cancleresopce = null;
	RequestResult<String> stateResopce = null;
	RequestResult<String> trackResopce = null;
	/**
	 * Holds the cancel confirmation dialog, so the handler can dismiss it once the passenger is on
	 * board.
	 */
	Dialog dialog = null;
	public static View mPopView = null;

	private TextView order_state_tip;
	/**
	 * Pickup point, parsed from the order's lat/lon in getOrderData and converted to BD09 in
	 * initBaidu. The handler measures the car's distance and time to it.
	 */
	private LatLng originPoint;
	private LinearLayout evalution_button1;
	private LinearLayout evalution_button2;
	private LinearLayout evalution_button3;
	private MapView mapView;
	private BaiduMap map;
	private UiSettings uiSettings;
	private MapStatus mapStatus;
	private BitmapDescriptor getOnBitmap;
	private OverlayOptions getOnOption;
	private MapStatusUpdate update;
	private LocationClient client;
	private LocationClientOption option;
	/**
	 * Static and written only by the location listener. The handler draws nothing until it holds a
	 * first fix.
	 */
	private static LatLng currentPoint;
	/**
	 * Static; the car position from the latest tracking string, already converted to BD09.
	 */
	private static LatLng carPoint;
	/**
	 * Static rating code (2, 3 or 4) from the last confirmed evaluation.
	 * EvaluateTask.onPostExecute reads it when it builds the local Assess record.
	 */
	private static int assess = 0;
	private TextView tv;
	private InfoWindow mInfoWindow;
	/**
	 * Format string from resources, filled by String.format with an int distance from DistanceUtil
	 * and an int time from MyDistanceUtil.
	 */
	private String distanceAndTime;
	private BitmapDescriptor originBitmap;
	private BitmapDescriptor terminalBitmap;
	/**
	 * Created only in onCreate, for CAR_BIDDED or GET_ON; otherwise it stays null, which
	 * stopTrackingTask allows for.
	 */
	private TrackingTask task;
	/**
	 * Dialled in preference to driverPhone whenever it is non-empty.
	 */
	private String carPhone;
	private String driverPhone;
	private TextView startId;
	private TextView endId;
	/**
	 * Static flag set through isTripIn. When a cancellation is seen while it is true,
	 * MyTripActivity.isCancled(true) is called and the flag is reset to false.
	 */
	private static boolean IsMyTripIn = false;
	/**
	 * Intent extra key for the serialized Order, used both to read it here and to pass it to
	 * TrackActivity and OrderCancleDriver.
	 */
	private static String ORDER = "order";
	/**
	 * Only showDriverInfo writes these fields, from this order's taxi row. The cancel screen
	 * extras read them.
	 */
	String driverName = null;
	String identity = null;
	String driverNumber = null;
	String driverCompany = null;
	/**
	 * Also drives the rating bar; it stays 0 when no taxi row exists.
	 */
	int level = 0;

	/**
	 * Static, so the flag can be set without an instance and survives the closing of any one
	 * OrderActivity.
	 */
	public static void isTripIn(boolean flag) {
		IsMyTripIn = flag;
	}

	private static boolean isMyTripIn() {
		return IsMyTripIn;
	}

	LayoutInflater inflater;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Button visibility is updated first, so it follows the status even when the
				// string is empty or too short.
				setVisible(app.status);
				Bundle data = msg.getData();
				String myresult = (String) data.get("tracking");
				Log.i("ordertrack", "  tracking  myresult:" + myresult);
				if (myresult != null && myresult.length() > 0) {
					Log.i("ordertrack", "tracking 000");
					// The string splits on "#", and its third part splits on "&". For
					// "a#b#p&q&r&116.4&39.9", index 3 gives longitude 116.4 and index 4 gives
					// latitude 39.9.
					String[] result = myresult.split("#");
					if (result.length > 2) {
						String[] split = result[2].split("&");
						carPoint = new LatLng(Double.parseDouble(split[4]), Double.parseDouble(split[3]));
						// Converted from WGS84 to BD09 so it matches the map and the converted
						// pickup point.
						carPoint = MyCoordinateUtil.WGS84ToBaidu09(carPoint);
						// Until the location listener has delivered a fix, currentPoint is null
						// and the whole redraw is skipped.
						if (currentPoint != null && carPoint != null) {
							if (map != null) {
								// clear removes every overlay, the pickup marker included, so each
								// status branch adds back what it needs.
								map.clear();
							}
							if (app.status == AppStatus.CAR_BIDDED) {
								order_state_tip.setText("司机已抢单请耐心等待");
								// The distance in metres is truncated to an int before it is
								// shown.
								int distance = (int) DistanceUtil.getDistance(carPoint, originPoint);
								Log.i("ordertrack", "tracking 3333 distance" + distance);
								int time = MyDistanceUtil.getTime(carPoint, originPoint);
								Log.i("ordertrack", "tracking 4444 time" + time);
								OverlayOptions options = new MarkerOptions()
										.position(new LatLng(carPoint.latitude, carPoint.longitude)).icon(carBitmap).zIndex(9)
										.draggable(false);
								map.addOverlay(options);
								Log.i("ordertrack", "tracking 6666");
								String ss = String.format(distanceAndTime, distance, time);
								tv.setText(Html.fromHtml(ss));
								// The -70 pixel y offset lifts the distance/time popup above the
								// car icon.
								mInfoWindow = new InfoWindow(tv, new LatLng(carPoint.latitude, carPoint.longitude), -70);
								map.showInfoWindow(mInfoWindow);
								// Adds the pickup marker back, since map.clear removed it.
								map.addOverlay(getOnOption);
							}
							if (app.status == AppStatus.GET_ON) {
								// Cancelling is no longer offered once on board (setVisible hides
								// the button), so an open confirmation dialog is closed.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								Log.i("ordertrack", "tracking 5555");
								toptitle.setText("行程开始");
								OverlayOptions options = new MarkerOptions()
										.position(new LatLng(carPoint.latitude, carPoint.longitude)).icon(carBitmap).zIndex(9)
										.draggable(false);
								map.addOverlay(options);
								order_state_tip.setText("你已上车请系好安全带");
							}
							// Trip finished: tracking and location updates stop, the finish layout
							// is applied, the map is emptied and the phone vibrates for 500 ms.
							if (app.status == AppStatus.FINISH) {
								toptitle.setText("行程结束");
								order_state_tip.setText("");
								stopTrackingTask();
								client.stop();
								setVisible(app.status);
								// Reset after setVisible has used FINISH, so later messages match
								// no status branch and the finish steps do not repeat.
								app.status = AppStatus.DEFAULT;
								map.clear();
								Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(500);
							}
							// Start and end addresses are refreshed on every drawn tracking
							// message, whatever the status.
							startId.setText(order.getPickupPlace());
							endId.setText(order.getDestn());
							// Cancellation opens OrderCancleDriver with the driver fields written
							// by showDriverInfo and the order. Tracking stops after the launch,
							// but this activity is not finished here.
							if (app.status == AppStatus.CANCELD) {
								if (OrderActivity.this.isMyTripIn()) {
									MyTripActivity.isCancled(true);
									OrderActivity.this.isTripIn(false);
								}
								Intent intent = new Intent(OrderActivity.this, OrderCancleDriver.class);
								Bundle bundle = new Bundle();
								bundle.putString("name", driverName);
								bundle.putString("ind", identity);
								bundle.putString("num", driverNumber);
								bundle.putString("com", driverCompany);
								bundle.putInt("le", level);
								// The order is put both under "address" and under the ORDER key on
								// the same intent.
								bundle.putSerializable("address", order);
								bundle.putString("startaddress", order.getPickupPlace());
								bundle.putString("endaddress", order.getDestn());
								intent.putExtra(ORDER, order);
								intent.putExtras(bundle);
								OrderActivity.this.startActivity(intent);
								stopTrackingTask();
							}
						}
					}

				}
				break;
			case 1:
				Bundle b = msg.getData();
				String t = (String) b.get("track");
				if (t != null && !"".equals(t)) {
					// The "track" string is parsed into points and drawn as a route with start and
					// end markers.
					List<LatLng> list = MyStringUtil.parseTrack(t);
					addCustomElement(list);
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getOrderData must run before init, because initBaidu uses originPoint and showDriverInfo
		// uses taxi; any exception it throws is swallowed here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		try {
			getOrderData();
		} catch (Exception e) {
		}
		init();
		// Only these two statuses start live tracking; for other statuses init leaves cancel and
		// track hidden and the map shows only the pickup marker.
		if (app.status == AppStatus.CAR_BIDDED || app.status == AppStatus.GET_ON) {
			task = new TrackingTask(OrderActivity.this, order, handler);
			new Thread(task).start();
		}
	}

	/**
	 * 从Intent里获取订单数据
	 */
	private void getOrderData() {
		// Reads the Order serialized under ORDER, starts the state service, derives the pickup
		// point and loads the matching taxi row.
		Bundle bundle = getIntent().getExtras();
		order = (Order) bundle.getSerializable(ORDER);
		if (DEBUG && order != null) {
			Log.i("ordertrack", order.toString());
		}
		if (order == null) {
			ToastUtil.showShortToast(getString(R.string.order_driver_order_gonna_exception), OrderActivity.this);
			finish();
		}
		orderId = order.getOrderid();
		// The state service is started only once and receives the order id under "dorlevik".
		if (!OrderStateService.isRunning()) {
			Intent intent = new Intent(OrderActivity.this, OrderStateService.class);
			intent.putExtra("dorlevik", orderId);
			startService(intent);
		}
		// The order's lat/lon are strings; a value that is not a number throws
		// NumberFormatException, which onCreate's catch absorbs.
		originPoint = new LatLng(Double.parseDouble(order.getLat()), Double.parseDouble(order.getLon()));

		// May return null when no taxi row is stored for this order; showDriverInfo then shows
		// placeholder text.
		taxi = OrderTaxiManager.getInstance().queryByOrderId(orderId);
		if (taxi != null && DEBUG) {
			logger.debug(taxi.toString());
		}
	}

	/**
	 * Binds the views and registers this activity as click listener for all of them. It then hides
	 * cancel and track until setVisible runs, builds the map (initBaidu needs mapView and
	 * getOnBitmap set above) and fills the driver panel.
	 */
	private void init() {
		back = (Button) findViewById(R.id.order_driver_back);
		cancel = (TextView) findViewById(R.id.order_driver_cancel);
		call = (Button) findViewById(R.id.order_driver_call);
		findViewById(R.id.order_driver_photo);
		bar = (RatingBar) findViewById(R.id.order_drive_star);
		name = (TextView) findViewById(R.id.order_driver_info_name);
		identitynum = (TextView) findViewById(R.id.order_driver_info_jobnumber);
		number = (TextView) findViewById(R.id.order_driver_info_number);
		company = (TextView) findViewById(R.id.order_driver_info_company);
		mapView = (MapView) findViewById(R.id.order_driver_map);
		line = findViewById(R.id.order_driver_line);
		track = (Button) findViewById(R.id.order_driver_check_track);
		evaluate = (Button) findViewById(R.id.order_driver_evalute);
		carBitmap = BitmapDescriptorFactory.fromResource(R.drawable.taskcar);
		getOnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
		toptitle = (TextView) findViewById(R.id.title_oder_top);
		order_state_tip = (TextView) findViewById(R.id.order_state_tip);
		baidumaptrick = (RelativeLayout) findViewById(R.id.baidumaptrick);
		// Standalone TextView used as the content of the map InfoWindow; it is styled below.
		tv = new TextView(this);
		distanceAndTime = getString(R.string.order_driver_distance_and_time);
		inflater = getLayoutInflater();
		underdriverinformation = (RelativeLayout) findViewById(R.id.under_driver_information);
		evalution_button1 = (LinearLayout) findViewById(R.id.evalution_button1);
		evalution_button2 = (LinearLayout) findViewById(R.id.evalution_button2);
		evalution_button3 = (LinearLayout) findViewById(R.id.evalution_button3);
		startId = (TextView) findViewById(R.id.startId);
		endId = (TextView) findViewById(R.id.endId);
		evalutionpicture1 = (ImageView) findViewById(R.id.evalution_picture1);
		evalutionpicture2 = (ImageView) findViewById(R.id.evalution_picture2);
		evalutionpicture3 = (ImageView) findViewById(R.id.evalution_picture3);
		complainbtn = (TextView) findViewById(R.id.complain_button);
		evalution_button1.setOnClickListener(this);
		evalution_button2.setOnClickListener(this);
		evalution_button3.setOnClickListener(this);
		back.setOnClickListener(this);
		cancel.setOnClickListener(this);
		call.setOnClickListener(this);
		track.setOnClickListener(this);
		evaluate.setOnClickListener(this);
		evalutionpicture1.setOnClickListener(this);
		evalutionpicture2.setOnClickListener(this);
		evalutionpicture3.setOnClickListener(this);
		complainbtn.setOnClickListener(this);
		
		cancel.setVisibility(View.GONE);
		track.setVisibility(View.GONE);
		tv.setBackgroundResource(R.drawable.popup);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15);
		tv.setPadding(20, 2, 20, 2);
		
		// init baidu map
		initBaidu();
		showDriverInfo();

	}

	/**
	 * Sets up the map: compass, overlooking gestures, zoom controls, scale control and buildings
	 * are turned off, and the camera is centered on the pickup point at ZOOM_COUNT.
	 */
	private void initBaidu() {
		
		// get map object
		map = mapView.getMap();
		uiSettings = map.getUiSettings();

		uiSettings.setCompassEnabled(false);
		uiSettings.setOverlookingGesturesEnabled(false);

		mapView.showZoomControls(false);
		mapView.showScaleControl(false);

		// set default center point and zoom
		mapStatus = new MapStatus.Builder().target(originPoint).zoom(ZOOM_COUNT).build();
		update = MapStatusUpdateFactory.newMapStatus(mapStatus);
		map.setMapStatus(update);
		// NORMAL mode with direction enabled and the default icon for the my-location dot.
		map.setMyLocationConfigeration(new MyLocationConfiguration(LocationMode.NORMAL, true, null));
		map.setBuildingsEnabled(false);

		// enabled
		map.setMyLocationEnabled(true);

		// Converted after the camera is set; the marker and the handler's distance math both use
		// this converted point.
		originPoint = MyCoordinateUtil.WGS84ToBaidu09(originPoint);
		if (originPoint != null) {
			// 显示上车点
			getOnOption = new MarkerOptions().position(new LatLng(originPoint.latitude, originPoint.longitude)).icon(getOnBitmap)
					.zIndex(9).draggable(false);
			map.addOverlay(getOnOption);
		}

		// init location client and start
		client = new LocationClient(this);
		// Each fix goes to MyLocationListenner, which moves the my-location dot and stores
		// currentPoint.
		client.registerLocationListener(new MyLocationListenner());

		option = new LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms in bd09ll coordinates, with GPS enabled.
		option.setScanSpan(5000);
		client.setLocOption(option);

		client.start();
	}

	/**
	 * Copies the taxi row into the driver fields, which the cancel screen also reads, and shows
	 * each text field or a placeholder when it is empty.
	 */
	private void showDriverInfo() {
		if (taxi != null) {
			driverName = taxi.getDriverName();
			identity = taxi.getIdentity();
			driverNumber = taxi.getLicenseNumber();
			driverCompany = taxi.getCompanyName();
			carPhone = taxi.getCarPhone();
			driverPhone = taxi.getDriverPhone();
			level = taxi.getLevel();
		}

		if (MyStringUtil.isEmpty(driverName)) {
			name.setText("未知姓名");
		} else {
			name.setText(driverName);
		}
		if (MyStringUtil.isEmpty(identity)) {
			identitynum.setText("未知工号");
		} else {
			identitynum.setText(identity);
		}
		if (MyStringUtil.isEmpty(driverNumber)) {
			number.setText("未知车牌号");
		} else {
			number.setText(driverNumber);
		}
		if (MyStringUtil.isEmpty(driverCompany)) {
			company.setText("未知机构");
		} else {
			company.setText(driverCompany);
		}

		// With no taxi row, level stays 0 and the bar shows no stars.
		bar.setRating(level);
	}

	@Override
	public void onClick(View v) {
		// Dispatch by view id. Ids with no case, such as the evaluate button, fall to default and
		// close the screen.
		switch (v.getId()) {
		case R.id.order_driver_back:
			finish();
			break;
		case R.id.order_driver_cancel:
			
			final AlertDialog cancleConfirmDialog = new AlertDialog.Builder(this).create();
			// Kept in the field so the handler can close it when the status becomes GET_ON.
			dialog = cancleConfirmDialog;
			cancleConfirmDialog.show();
			cancleConfirmDialog.getWindow().setContentView(R.layout.cancel_tip_dialog);
			cancleConfirmDialog.getWindow().findViewById(R.id.make_sure).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// Sends the cancellation; OrderCancelTask.onResult handles the reply.
					OrderCancelTask task = new OrderCancelTask();
					task.execute(OrderActivity.this.order);
				}
			});
			cancleConfirmDialog.getWindow().findViewById(R.id.close).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.complain_button:
			Intent complain = new Intent(this,ComplainActivity.class);
			this.startActivity(complain);
			break;
		default:
			finish();
			break;
		case R.id.order_driver_call:// 打电话
			// carPhone wins when it is set. For example, carPhone "" and driverPhone "123" dial
			// 123, while both empty shows a toast and returns.
			String phone = carPhone;
			if (TextUtils.isEmpty(carPhone) && TextUtils.isEmpty(driverPhone)) {
				ToastUtil.showShortToast(getString(R.string.order_driver_cannot_get_telephone), OrderActivity.this);
				return;
			}
			if (TextUtils.isEmpty(carPhone) && !TextUtils.isEmpty(driverPhone)) {
				phone = driverPhone;
			}
			try {
				// ACTION_CALL dials at once. If the start fails, for example because the call
				// permission is missing, a toast is shown instead of the exception propagating.
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
				startActivity(phoneIntent);
			} catch (Exception e) {
		
				DialogUtil.showLongToast(this, R.string.orderinfo_phone_failed);
				e.printStackTrace();
			}
			break;
		case R.id.evalution_picture1:
		case R.id.evalution_button1:// 评价好
			   // An existing Assess whose serviceEvaluate is non-zero blocks rating again; a value
			   // of 0 counts as not yet rated.
			   Assess existing1 = AssessManager.getInstance().queryByOrderId(order.getOrderid()) ;
			   if(existing1!=null&&existing1.getServiceEvaluate()!=0){
				   ToastUtil.showLongToast("您已经做出过评价，不可重复评价", this);
			   }else{
				final AlertDialog assessDialog = new AlertDialog.Builder(this).create();
				assessDialog.show();
				assessDialog.getWindow().setContentView(R.layout.evaluation_driver_dialog);
				assessDialog.getWindow().findViewById(R.id.makes_sure).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						assessDialog.dismiss();
						// Code 2 is sent; assess is set right after, and onPostExecute, which runs
						// later on the main thread, reads it. The screen finishes while the task
						// keeps running.
						EvaluateTask task = new EvaluateTask();
						task.execute(2);
						assess = 2;
						evalutionpicture1.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));
						OrderActivity.this.finish();
					}
				});
				assessDialog.getWindow().findViewById(R.id.retry).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						assessDialog.dismiss();
					}
				});
				}
			break;
		case R.id.evalution_picture2:
		case R.id.evalution_button2://评价一般 
			Assess existing2 = AssessManager.getInstance().queryByOrderId(order.getOrderid()) ;
			if(existing2!=null&&existing2.getServiceEvaluate()!=0){
				   ToastUtil.showLongToast("您已经做出过评价，不可重复评价", this);
			   }else{
				final AlertDialog assessDialog = new AlertDialog.Builder(this).create();
				assessDialog.show();
				assessDialog.getWindow().setContentView(R.layout.evaluation_driver_dialog);
				assessDialog.getWindow().findViewById(R.id.makes_sure).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						assessDialog.dismiss();
						EvaluateTask task = new EvaluateTask();
						// Same flow as the first rating, but with code 3.
						task.execute(3);
						assess = 3;
						evalutionpicture2.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));
						OrderActivity.this.finish();
					}
				});
				assessDialog.getWindow().findViewById(R.id.retry).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						assessDialog.dismiss();
					}
				});
			  }
			break;
		case R.id.evalution_picture3:
		case R.id.evalution_button3://评价差
			Assess existing3 = AssessManager.getInstance().queryByOrderId(order.getOrderid()) ;
			if(existing3!=null&&existing3.getServiceEvaluate()!=0){
				   ToastUtil.showLongToast("您已经做出过评价，不可重复评价", this);
			   }else{
				final AlertDialog assessDialog = new AlertDialog.Builder(this).create();
				assessDialog.show();
				assessDialog.getWindow().setContentView(R.layout.evaluation_driver_dialog);
				assessDialog.getWindow().findViewById(R.id.makes_sure).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EvaluateTask task = new EvaluateTask();
						// Same flow with code 4; here the dialog is dismissed after the task
						// starts rather than before.
						task.execute(4);
						assess = 4;
						evalutionpicture3.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));
						assessDialog.dismiss();
						OrderActivity.this.finish();
					}
				});
				assessDialog.getWindow().findViewById(R.id.retry).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						assessDialog.dismiss();
					}
				});
			 }
			break;
		case R.id.order_driver_check_track:// 查看行程
			Intent trackIntent = new Intent(this, TrackActivity.class);
			trackIntent.putExtra(ORDER, order);
			startActivity(trackIntent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (app.status == AppStatus.GET_ON || app.status == AppStatus.COMMON_SEARCHING_FOR_CAR
					|| app.status == AppStatus.CAR_BIDDED) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (app.status == AppStatus.GET_ON || app.status == AppStatus.CAR_BIDDED) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Shows and hides controls for the given status. FINISH hides the map, call and cancel and
	 * shows the trip button and the panel under the driver info.
	 */
	private void setVisible(AppStatus status) {
		if (status == AppStatus.CAR_BIDDED) {
			cancel.setVisibility(View.VISIBLE);
			track.setVisibility(View.GONE);
			call.setVisibility(View.VISIBLE);
			evaluate.setVisibility(View.GONE);
			baidumaptrick.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			complainbtn.setVisibility(View.GONE);
		} else if (status == AppStatus.GET_ON) {
			cancel.setVisibility(View.GONE);
			track.setVisibility(View.GONE);
			evaluate.setVisibility(View.GONE);
			baidumaptrick.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			complainbtn.setVisibility(View.GONE);
		} else if (status == AppStatus.FINISH) {
			cancel.setVisibility(View.GONE);
			evaluate.setVisibility(View.GONE);
			track.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			complainbtn.setVisibility(View.GONE);
			call.setVisibility(View.GONE);
			underdriverinformation.setVisibility(View.VISIBLE);
		} else {
			// This branch checks the shared app.status, not the parameter; for other statuses
			// nothing changes.
			if (app.status == AppStatus.CANCELD) {
				cancel.setVisibility(View.GONE);
				track.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Posts the rating code for this order and car. An empty reply shows a failure toast, "-1"
	 * shows nothing, and any other reply stores a local Assess record.
	 */
	private class EvaluateTask extends AsyncTask<Integer, Void, String> {
		RequestResult<String> assessresopce;

		@Override
		protected void onPreExecute() {
			showProgress(getString(R.string.order_driver_is_assessing));
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> mapass = new HashMap<String, String>();
			try {
				// params[0] is the rating code passed to execute.
				mapass.put("URL", ConnUrl.msgAssessSubmit(order.getOrderid(), order.getCarno(), params[0]));
				assessresopce = HttpClientUtil.performWEBSERVICEOneRow("assess.action", mapass, String.class, OrderActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// a failed request leaves no response; report it as an empty result
			return assessresopce == null ? null : assessresopce.getResult();
		}

		@Override
		protected void onPostExecute(String result) {
			progressDismiss();
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(OrderActivity.this, getString(R.string.order_assess_filed), Toast.LENGTH_SHORT).show();
			} else if (!result.equals("-1")) {
				// The stored record makes later rating clicks for this order hit the already-rated
				// check.
				Assess as = new Assess();
				as.setAssTime(System.currentTimeMillis());
				as.setCarNo(order.getCarno());
				as.setOrderid(order.getOrderid());
				as.setServiceEvaluate(assess);
				ToastUtil.showShortToast(getString(R.string.order_driver_thankyou_foryour_assess), OrderActivity.this);
				AssessManager.getInstance().insert(as);
			}
		}
	}

	/**
	 * Handles the reply to a cancel request; the reply map carries the server answer under
	 * "result".
	 */
	private class OrderCancelTask extends CancelTask {
		@Override
		protected void onResult(HashMap<String, String> result) {
			// An empty answer and "-1" both count as failure and change nothing.
			if (TextUtils.isEmpty(result.get("result"))) {
				DialogUtil.showLongToast(OrderActivity.this, R.string.order_cancle_tost_faild);
			} else if (result.get("result").equals("-1")) {
				DialogUtil.showLongToast(OrderActivity.this, R.string.order_cancle_tost_faild);
			} else {
				int state = order.getState();
				// The order is marked CANCEL_CONFIRMED by ordinal and the shared status becomes
				// CANCELD before tracking stops.
				order.setState(OrderStatus.CANCEL_CONFIRMED.ordinal());
				cancel.setVisibility(View.GONE);
				app.status = AppStatus.CANCELD;
				stopTrackingTask();
				if (OrderActivity.this.isMyTripIn()) {
					MyTripActivity.isCancled(true);
					OrderActivity.this.isTripIn(false);
				}
				if (OrderManager.getInstance().update(order) != -1) {
					DialogUtil.showLongToast(OrderActivity.this, R.string.order_cancle_tost);
				} else {
					// If the database update returns -1, the in-memory state goes back to its old
					// value; the screen closes in either case.
					order.setState(state);
				}
				OrderActivity.this.finish();
			}
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive after onDestroy set mapView to null are ignored.
			if (location == null || mapView == null)
				return;
			// Direction is fixed at 100; accuracy, latitude and longitude come from the fix.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			map.setMyLocationData(locData);
			currentPoint = MyCoordinateUtil.WGS84ToBaidu09(currentPoint);

			// The stored point is the raw fix, used by the handler only to check that a fix
			// exists.
			currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
		}
	}

	/**
	 * 添加自定义图形
	 */
	private void addCustomElement(List<LatLng> list) {
		// An empty or null list draws nothing; a one-point list puts the origin and terminal
		// markers on the same spot.
		if (list != null && list.size() > 0) {
			OverlayOptions polyLine = new PolylineOptions().width(5).color(0xAAFF6600).points(list);
			map.addOverlay(polyLine);

			originBitmap = BitmapDescriptorFactory.fromResource(R.drawable.origin);
			terminalBitmap = BitmapDescriptorFactory.fromResource(R.drawable.terminal);

			OverlayOptions originOption = new MarkerOptions().position(list.get(0)).icon(originBitmap).zIndex(9).draggable(false);
			map.addOverlay(originOption);

			OverlayOptions terminalOption = new MarkerOptions().position(list.get(list.size() - 1)).icon(terminalBitmap).zIndex(9)
					.draggable(false);
			map.addOverlay(terminalOption);
		}
	}

	@Override
	protected void onResume() {
		// MapView needs these lifecycle calls forwarded to pause and resume its rendering.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 释放资源
		client.stop();
		stopTrackingTask();
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	private void stopTrackingTask() {
		// task is null unless onCreate started tracking, so this check lets any path call it.
		if (task != null) {
			task.stop();
		}
	}

}

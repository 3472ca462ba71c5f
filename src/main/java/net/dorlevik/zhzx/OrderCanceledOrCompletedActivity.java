/*
 * Shows the end screen for a taxi order passed in the intent. A completed trip shows the map
 * centred on the order's point, the driver's details and three rating choices. Any other state is
 * shown as canceled, with the map and driver panel hidden. onCreate reads the order and its taxi
 * record, then init binds views, restores an earlier rating, sets up the map and fills the driver
 * panel. Every tap goes through one onClick; a rating asks for confirmation, then EvaluateTask
 * submits it off the main thread and, on success, stores an Assess row that later blocks a second
 * rating.
 */
package net.dorlevik.zhzx;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.zhzx.beans.Assess;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.OrderTaxi;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.AssessManager;
import net.dorlevik.zhzx.database.manager.OrderTaxiManager;
import net.dorlevik.zhzx.utils.DialogUtil;
import net.dorlevik.zhzx.utils.MyStringUtil;
import net.dorlevik.zhzx.utils.ToastUtil;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 正常行程完成或者已取消
 */
public class OrderCanceledOrCompletedActivity extends BaseActivity implements View.OnClickListener {
    private Button back;
    private Button call;
    private Button evaluate;
    private Button gohome;
    private ImageView photo;
    private RatingBar bar;
    private TextView name;
    private TextView number;
    private TextView company;
    private TextView identitynum;
    private TextView title_top_state;
    private TextView cancled;
    private View line;
    /**
     * Icons for the first and last point of a drawn route; they are created only in
     * addCustomElement.
     */
    private BitmapDescriptor originBitmap;
    private BitmapDescriptor terminalBitmap;

    private TextView complaintv;
    private MapView mapView;
    private UiSettings uiSettings;

    /**
     * Centre of the map, built in initBaidu from the order's lat and lon text.
     */
    private LatLng terminalLatLng;
    private BaiduMap map;
    private MapStatus mapStatus;

    private TextView startId;
    private TextView endId;
    /**
     * carPhone and driverPhone come from the taxi record. The call button dials carPhone and falls
     * back to driverPhone when carPhone is empty.
     */
    private String carPhone;

    private String driverPhone;

    /**
     * The three rating choices. Each row and its picture share one click branch, and a picture
     * shows the pressed drawable once that rating is chosen or found in the local store.
     */
    private LinearLayout evalution_button1;
    private LinearLayout evalution_button2;
    private LinearLayout evalution_button3;

    private ImageView evalutionpicture1;
    private ImageView evalutionpicture2;
    private ImageView evalutionpicture3;
    /**
     * Panel under the driver details; it is hidden for any order that is not completed.
     */
    private RelativeLayout undrinfor;
    private Order order;
    private OrderTaxi taxi;
    /**
     * Copied from the order in getOrderData. It is used to look up the taxi record and is sent to
     * the complaint screen.
     */
    private String orderId;
    /**
     * Raw state number of the order. It is compared with the ordinal of OrderStatus.COMPLATED, so
     * the check depends on the enum's declaration order.
     */
    private int orderState;
    private static Logger logger = LoggerFactory.getLogger(OrderCanceledOrCompletedActivity.class);
    /**
     * When true and a taxi record is found, its toString is written to the debug log.
     */
    private static boolean DEBUG = true;
    /**
     * Zoom level used when centring the map on the order's point.
     */
    private static final int ZOOMCOUNT = 15;
    /**
     * Driver fields filled by showDriverInfo from the taxi record. They stay null when there is no
     * record, and the complaint screen receives them as they are.
     */
    String driverName = null;
    String identity = null;
    String driverNumber = null;
    String driverCompany = null;
    private MapStatusUpdate update;
    /**
     * Starts at 0, the same value that the duplicate check in onClick treats as not yet rated.
     */
    private static int assess = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_canceled_completed);
        title_top_state = (TextView) findViewById(R.id.title_top_state);
        // Must run before init, because it sets order, orderState, orderId and taxi, which init
        // and showDriverInfo read.
        getOrderData();
        // Without an order the screen is already closing, so no view is bound and mapView stays
        // null.
        if (order == null) {
            return;
        }
        init();
        // Only the completed state keeps the map and driver panel. Every other state, not just
        // canceled, takes the else branch.
        if (orderState == OrderStatus.COMPLATED.ordinal()) {
            // 已完成

            cancled.setVisibility(View.GONE);
            title_top_state.setText("行程结束");

        } else {

            cancled.setVisibility(View.VISIBLE);
            // The map is hidden here, but initBaidu has already centred it.
            mapView.setVisibility(View.GONE);
            title_top_state.setText("订单已取消");
            undrinfor.setVisibility(View.GONE);
        }
        // Both branches show the pickup and destination text.
        startId.setText(order.getPickupPlace());
        endId.setText(order.getDestn());

    }

    private void getOrderData() {
        // "order" must hold a Serializable Order.
        order = (Order) getIntent().getSerializableExtra("order");
        if (order == null) {
            ToastUtil.showShortToast(getString(R.string.order_driver_order_gonna_exception),
                                     this);
            // finish() only schedules the close, so this method and onCreate return here.
            finish();
            return;
        }

        if (order != null) {
            orderState = order.getState();
            orderId = order.getOrderid();
        }
        // Looks up the taxi record saved for this order. It can be null, and showDriverInfo then
        // shows placeholder labels and zero stars.
        taxi = OrderTaxiManager.getInstance().queryByOrderId(orderId);
        if ((taxi != null) && DEBUG) {
            logger.debug(taxi.toString());
        }
    }

    private void init() {
        back = (Button) findViewById(R.id.unusual_order_driver_back);
        call = (Button) findViewById(R.id.unusual_order_driver_call);
        photo = (ImageView) findViewById(R.id.unusual_order_driver_photo);
        bar = (RatingBar) findViewById(R.id.unusual_order_drive_star);
        name = (TextView) findViewById(R.id.unusual_order_driver_info_name);
        identitynum = (TextView) findViewById(R.id.unusual_order_driver_info_jobnumber);
        number = (TextView) findViewById(R.id.unusual_order_driver_info_number);
        company = (TextView) findViewById(R.id.unusual_order_driver_info_company);
        mapView = (MapView) findViewById(R.id.unusual_order_driver_map);
        line = findViewById(R.id.unusual_order_driver_line);
        cancled = (TextView) findViewById(R.id.unusual_order_driver_iscanceled);
        evaluate = (Button) findViewById(R.id.unusual_order_driver_evalute);
        gohome = (Button) findViewById(R.id.gohome);
        complaintv = (TextView) findViewById(R.id.complain_tv);
        evalution_button1 = (LinearLayout) findViewById(R.id.evalution_button1);
        evalution_button2 = (LinearLayout) findViewById(R.id.evalution_button2);
        evalution_button3 = (LinearLayout) findViewById(R.id.evalution_button3);
        startId = (TextView) findViewById(R.id.startId);
        endId = (TextView) findViewById(R.id.endId);
        evalutionpicture1 = (ImageView) findViewById(R.id.evalution_picture1);
        evalutionpicture2 = (ImageView) findViewById(R.id.evalution_picture2);
        evalutionpicture3 = (ImageView) findViewById(R.id.evalution_picture3);
        undrinfor = (RelativeLayout) findViewById(R.id.under_driver_information);
        // Restores an earlier rating from the local store. Stored values 2, 3 and 4 mark the
        // first, second and third picture; any other value, including 0, leaves all three
        // unmarked.
        Assess assessed = AssessManager.getInstance().queryByOrderId(order.getOrderid());
        if (assessed != null) {

            switch (assessed.getServiceEvaluate()) {
                case 2:
                    evalutionpicture1.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));

                    break;
                case 3:
                    evalutionpicture2.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));
                    break;
                case 4:
                    evalutionpicture3.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));
                default:
                    break;
            }
        }

        // The row and the picture for each choice both route to onClick, which treats them as the
        // same choice.
        evalution_button1.setOnClickListener(this);
        evalution_button2.setOnClickListener(this);
        evalution_button3.setOnClickListener(this);
        evalutionpicture1.setOnClickListener(this);
        evalutionpicture2.setOnClickListener(this);
        evalutionpicture3.setOnClickListener(this);
        back.setOnClickListener(this);
        call.setOnClickListener(this);
        evaluate.setOnClickListener(this);
        gohome.setOnClickListener(this);
        // Runs after the views are bound, because it reads mapView.
        initBaidu();

        complaintv.setOnClickListener(this);
        showDriverInfo();
    }

    private void initBaidu() {
        map = mapView.getMap();
        uiSettings = map.getUiSettings();
        uiSettings = map.getUiSettings();
        // Turns off the compass, the tilt gesture, the zoom buttons and the scale bar, so the map
        // stays a flat view.
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        if (order != null) {
            // parseDouble throws if the order's lat or lon is null or not a number, so the order
            // must carry numeric coordinates. For example, lat "30.5" and lon "114.3" centre the
            // map on that point at zoom 15.
            terminalLatLng = new LatLng(Double.parseDouble(order.getLat()), Double.parseDouble(order.getLon()));
            Log.i("LEO", "terminalLatLng:" + terminalLatLng.latitude + ":"
                    + terminalLatLng.longitude);
            // The status is applied directly with setMapStatus, so the map opens already centred
            // on the point.
            mapStatus = new MapStatus.Builder().target(terminalLatLng).zoom(ZOOMCOUNT).build();
            update = MapStatusUpdateFactory.newMapStatus(mapStatus);
            map.setMapStatus(update);
        }

    }

    private void showDriverInfo() {
        // Stays 0 when there is no taxi record, so the bar then shows no stars.
        int level = 0;
        if (taxi != null) {
            driverName = taxi.getDriverName();
            identity = taxi.getIdentity();
            driverNumber = taxi.getLicenseNumber();
            driverCompany = taxi.getCompanyName();
            carPhone = taxi.getCarPhone();
            driverPhone = taxi.getDriverPhone();
            level = taxi.getLevel();
        }
        // Each empty field falls back to a fixed label. For example, an empty license number shows
        // 车牌号 instead of blank text.
        if (MyStringUtil.isEmpty(driverName)) {
            name.setText("司机姓名");
        } else {
            name.setText(driverName);
        }
        if (MyStringUtil.isEmpty(identity)) {
            identitynum.setText("司机工号");
        } else {
            identitynum.setText(identity);
        }
        if (MyStringUtil.isEmpty(driverNumber)) {
            number.setText("车牌号");
        } else {
            number.setText(driverNumber);
        }
        if (MyStringUtil.isEmpty(driverCompany)) {
            company.setText("所属机构");
        } else {
            company.setText(driverCompany);
        }
        bar.setRating(level);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unusual_order_driver_back:
                finish();
                break;
            case R.id.unusual_order_driver_call: {
                // carPhone wins when both numbers exist. If carPhone is empty and driverPhone is
                // set, driverPhone is dialled.
                String phone = carPhone;
                // With neither number there is nothing to dial, so a toast is shown and the click
                // ends here.
                if (TextUtils.isEmpty(carPhone) && TextUtils.isEmpty(driverPhone)) {
                    ToastUtil.showShortToast(getString(R.string.order_driver_cannot_get_telephone), this);
                    return;
                }
                if (TextUtils.isEmpty(carPhone)) {
                    phone = driverPhone;
                }
                try {
                    // ACTION_CALL dials at once rather than opening the dialer. If starting it
                    // throws, for example when calling is not permitted, a toast reports the
                    // failure.
                    startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
                } catch (Exception e) {
                    DialogUtil.showLongToast(this, R.string.orderinfo_phone_failed);
                    e.printStackTrace();
                }
                break;
            }
            case R.id.unusual_order_driver_evalute:
                break;
            case R.id.gohome: {
                // Closes this screen and opens BaiduMapActivity in its place.
                finish();
                Intent intent = new Intent(this, BaiduMapActivity.class);
                startActivity(intent);
                break;
            }
            // The three rating buttons share one flow. Each sends and stores the same value:
            // button1 2, button2 3, button3 4.
            case R.id.evalution_picture1:
            case R.id.evalution_button1: {
                // The stored rating is read again on every tap, so a rating saved by EvaluateTask
                // blocks a new one even while the screen stays open.
                Assess assessed = AssessManager.getInstance().queryByOrderId(order.getOrderid());
                // A stored row whose value is 0 counts as not rated.
                if (assessed != null && (assessed.getServiceEvaluate() != 0)) {
                    ToastUtil.showLongToast("您已经做出过评价，不可重复评价", this);
                } else {
                    // The custom layout is set on the dialog's window after show(), and the
                    // confirm and cancel buttons are looked up in that layout, so both lookups
                    // must come after setContentView.
                    final AlertDialog assessDialog = new AlertDialog.Builder(this).create();
                    assessDialog.show();
                    assessDialog.getWindow().setContentView(R.layout.evaluation_driver_dialog);
                    // 确认
                    assessDialog.getWindow()
                                .findViewById(R.id.makes_sure)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        assessDialog.dismiss();
                                        EvaluateTask task = new EvaluateTask();
                                        // assess is static and is shared by every instance. It
                                        // must be set before execute(), because onPostExecute
                                        // stores this value.
                                        assess = 2;
                                        task.execute(2);
                                        // The picture is marked before the request ends. If the
                                        // submit fails, no row is stored, and the check above
                                        // allows another try.
                                        evalutionpicture1.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));
                                    }
                                });
                    // 取消
                    assessDialog.getWindow()
                                .findViewById(R.id.retry)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        assessDialog.dismiss();
                                    }
                                });
                }
                break;
            }
            case R.id.evalution_picture2:
            case R.id.evalution_button2: {
                // Same flow as the first choice, using value 3 and the second picture.
                Assess assessed = AssessManager.getInstance().queryByOrderId(order.getOrderid());
                if (assessed != null && (assessed.getServiceEvaluate() != 0)) {
                    ToastUtil.showLongToast("您已经做出过评价，不可重复评价", this);
                } else {
                    final AlertDialog assessDialog = new AlertDialog.Builder(this).create();
                    assessDialog.show();
                    assessDialog.getWindow().setContentView(R.layout.evaluation_driver_dialog);
                    // 确认
                    assessDialog.getWindow()
                                .findViewById(R.id.makes_sure)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        assessDialog.dismiss();
                                        EvaluateTask task = new EvaluateTask();
                                        assess = 3;
                                        task.execute(3);
                                        evalutionpicture2.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));
                                    }
                                });
                    // 取消
                    assessDialog.getWindow()
                                .findViewById(R.id.retry)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        assessDialog.dismiss();
                                    }
                                });
                }
                break;
            }
            case R.id.evalution_picture3:
            case R.id.evalution_button3:

            {
                // Same flow, using value 4 and the third picture. Here the dialog closes after the
                // task starts rather than before, which does not change the request.
                Assess assessed = AssessManager.getInstance().queryByOrderId(order.getOrderid());
                if (assessed != null && (assessed.getServiceEvaluate() != 0)) {
                    ToastUtil.showLongToast("您已经做出过评价，不可重复评价", this);
                } else {
                    final AlertDialog assessDialog = new AlertDialog.Builder(this).create();
                    assessDialog.show();
                    assessDialog.getWindow().setContentView(R.layout.evaluation_driver_dialog);
                    // 确认
                    assessDialog.getWindow()
                                .findViewById(R.id.makes_sure)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        EvaluateTask task = new EvaluateTask();
                                        assess = 4;
                                        task.execute(4);
                                        evalutionpicture3.setImageDrawable(getResources().getDrawable(R.drawable.evaluation_radio_btn_perssed));
                                        assessDialog.dismiss();
                                    }
                                });
                    // 取消
                    assessDialog.getWindow()
                                .findViewById(R.id.retry)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        assessDialog.dismiss();
                                    }
                                });
                }
                break;
            }

            case R.id.complain_tv: {
                // Passes the order and driver details to the complaint screen under these keys,
                // which that screen must read by the same names, including drvierCompany. The
                // driver values may be null when no taxi record exists.
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("startAddress", order.getPickupPlace());
                intent.putExtra("endAddress", order.getDestn());
                intent.putExtra("driverNumber", driverNumber);
                intent.putExtra("driverName", driverName);
                intent.putExtra("identity", identity);
                intent.putExtra("drvierCompany", driverCompany);
                intent.putExtra("driverPhone", driverPhone);
                intent.putExtra("driverPhone", driverPhone);
                startActivity(intent);

                break;
            }

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        // The map view must receive the activity's lifecycle calls itself, so resume and pause are
        // forwarded to it here.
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
        // No map view when onCreate closed the screen for a missing order.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 添加自定义的需要显示在地图上的元素
     * 
     * @param list
     */
    private void addCustomElement(List<LatLng> list) {
        if ((list != null) && (list.size() >= 0)) {
            // Draws the list as one line of width 5 through every point, in list order.
            OverlayOptions polyLine = new PolylineOptions().width(5).color(0xAAFF6600).points(list);
            map.addOverlay(polyLine);
            originBitmap = BitmapDescriptorFactory.fromResource(R.drawable.origin);
            terminalBitmap = BitmapDescriptorFactory.fromResource(R.drawable.terminal);
            // The first point gets the origin icon and the last point gets the terminal icon, both
            // at z-index 9. With a one-point list, both markers sit on the same spot.
            OverlayOptions originOption = new MarkerOptions().position(list.get(0))
                                                             .icon(originBitmap)
                                                             .zIndex(9)
                                                             .draggable(false);
            map.addOverlay(originOption);
            OverlayOptions terminalOption = new MarkerOptions().position(list.get(list.size() - 1))
                                                               .icon(terminalBitmap)
                                                               .zIndex(9)
                                                               .draggable(false);
            map.addOverlay(terminalOption);
        }
    }

    /**
     * Submits one rating to the server and saves it locally when the reply is neither empty nor
     * -1. The task parameter is the submitted rating, while the saved value comes from the static
     * assess field.
     */
    private class EvaluateTask extends AsyncTask<Integer, Void, String> {
        /**
         * Reply to the request. Each task is new, so this field starts null and stays null if
         * building the URL or the request throws.
         */
        RequestResult<String> assessresopce;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so the progress dialog appears at once;
            // onPostExecute closes it in every case.
            showProgress(getString(R.string.order_driver_is_assessing));
        }

        @Override
        protected String doInBackground(Integer... params) {
            logger.info("TAGaaaaaaaaaaaa=" + params[0].intValue());
            logger.info("TAGbbbbbbbbbbbb=" + assess);
            Map<String, String> mapass = new HashMap<String, String>();

            try {
                // The full request address, built from the order id, the car number and the
                // rating, is passed under the key URL, with assess.action as the action name.
                mapass.put("URL", ConnUrl.msgAssessSubmit(order.getOrderid(),
                                                          order.getCarno(), params[0]));
                // Runs on the worker thread. Any exception is caught and printed, which leaves the
                // reply null.
                assessresopce = HttpClientUtil.performWEBSERVICEOneRow("assess.action",
                                                                       mapass, String.class,
                                                                       OrderCanceledOrCompletedActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // a failed request leaves no response; an empty result is reported as failure
            return assessresopce == null ? null : assessresopce.getResult();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDismiss();
            // On an empty result, a failure toast is shown and nothing is stored, so the user may
            // rate again.
            if (StringUtil.isEmpty(result)) {
                Toast.makeText(OrderCanceledOrCompletedActivity.this,
                               getString(R.string.order_assess_filed), Toast.LENGTH_SHORT).show();

            } else if (!result.equals("-1")) {
                Assess as = new Assess();
                // Stores the rating held in assess (2–4), the value that was submitted.
                as.setAssTime(System.currentTimeMillis());
                as.setCarNo(order.getCarno());
                as.setOrderid(order.getOrderid());
                as.setServiceEvaluate(assess);
                ToastUtil.showShortToast(getString(R.string.order_driver_thankyou_foryour_assess),
                                         OrderCanceledOrCompletedActivity.this);
                // This row is what the duplicate check in onClick and the restore in init read
                // later.
                AssessManager.getInstance().insert(as);

            }

        }
    }
}

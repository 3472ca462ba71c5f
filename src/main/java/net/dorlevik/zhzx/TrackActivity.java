/*
 * Shows an order's route on a Baidu map. onCreate reads the Order from the "order" extra, uses its
 * lat and lon as the pick-up point and starts a TrackTask with it. initBaidu centres the map on
 * that point, converts it from WGS84 to BD09, marks it, and starts a LocationClient whose listener
 * moves the user's location dot. When the task posts message 1 with a "track" string, the handler
 * parses it into points, which addCustomElement draws as a line with start and end markers. The
 * lifecycle methods pass on to the MapView and stop the location client.
 */
package net.dorlevik.zhzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.utils.MyCoordinateUtil;
import net.dorlevik.zhzx.utils.MyStringUtil;
import net.dorlevik.zhzx.utils.asynctask.TrackTask;

public class TrackActivity extends Activity implements View.OnClickListener {

    /**
     * Zoom level used when initBaidu centres the map on the pick-up point.
     */
    private final static int ZOOM_COUNT = 15;

    private BitmapDescriptor getOnBitmap;

    private OverlayOptions getOnOption;

    /**
     * Static, so it is shared by all instances; each location callback overwrites it.
     */
    private static LatLng currentPoint;

    private Button track;

    private Button trackcancle;

    private BitmapDescriptor originBitmap;

    private BitmapDescriptor terminalBitmap;

    private BaiduMap map;

    private MapView mapView;

    private LatLng originPoint;

    private MapStatus mapStatus;

    private MapStatusUpdate update;

    private UiSettings uiSettings;

    private LocationClient client;

    private LocationClientOption option;

    private Order order = null;

    /**
     * Extra key under which the launching intent must carry a Serializable Order.
     */
    private static String ORDER = "order";

    /**
     * Built while the activity is constructed, so it handles messages on the main thread. Only
     * what 1 is handled, and a null or empty track draws nothing.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String track = (String) msg.getData().get("track");
                    if (track != null && !"".equals(track)) {
                        List<LatLng> list = MyStringUtil.parseTrack(track);
                        addCustomElement(list);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        Bundle bundle = getIntent().getExtras();
        // Throws if the extras are missing or carry no Order under the key.
        order = (Order) bundle.getSerializable(ORDER);
        track = (Button) findViewById(R.id.order_driver_track);
        trackcancle = (Button) findViewById(R.id.track_cancle);
        mapView = (MapView) findViewById(R.id.track_map);

        trackcancle.setOnClickListener(this);
        track.setOnClickListener(this);
        map = mapView.getMap();
        // Fixed starting centre at zoom 18, until initBaidu below centres the map on the pick-up.
        LatLng cenpt = new LatLng(31.820523089, 117.2290158744);

        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
                .zoom(18.f).build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        map.setMapStatus(mMapStatusUpdate);
        // Double.parseDouble throws on a null or non-numeric lat or lon. The point is still WGS84
        // here; initBaidu converts it.
        originPoint = new LatLng(Double.parseDouble(order.getLat()), Double.parseDouble(order.getLon()));
        getOnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
        // Must come after originPoint and getOnBitmap are set, since initBaidu uses both.
        initBaidu();

        // The task runs with the order and hands the track back through the handler.
        TrackTask task = new TrackTask(this, handler);
        task.execute(order);
    }

    private void initBaidu() {

        map = mapView.getMap();
        uiSettings = map.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        // Centres on originPoint before the BD09 conversion below, so the centre uses the
        // unconverted value.
        mapStatus = new MapStatus.Builder().target(originPoint).zoom(ZOOM_COUNT)
                .build();
        update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        map.setMapStatus(update);
        map.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        map.setBuildingsEnabled(false);
        map.setMyLocationEnabled(true);

        // 坐标点转换WGS84转BAIDUO9
        originPoint = MyCoordinateUtil.WGS84ToBaidu09(originPoint);

        if (originPoint != null) {
            getOnOption = new MarkerOptions()
                    .position(
                            new LatLng(originPoint.latitude, originPoint.longitude))
                    .icon(getOnBitmap).zIndex(9).draggable(false);
            // The pick-up marker has zIndex 9, the same as the track markers added later.
            map.addOverlay(getOnOption);
        }

        client = new LocationClient(this);
        client.registerLocationListener(new MyLocationListenner());
        option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");// 设置返回值为百度定位
        // Asks for a location fix about every 5000 ms, and each fix reaches MyLocationListenner.
        option.setScanSpan(5000);
        client.setLocOption(option);
        client.start();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_cancle:
                finish();
                break;
            case R.id.order_driver_track:
                // Opens the map screen and finishes, so this screen does not stay on the back
                // stack.
                Intent intent = new Intent(this, BaiduMapActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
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
        // Stops the location client before the map is destroyed. Setting mapView to null makes any
        // late callback return early at its null check.
        client.stop();
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    private void addCustomElement(List<LatLng> list) {
        // The line runs through every point; the first point gets the origin marker and the last
        // the terminal marker, so a one-point list puts both in the same place.
        if (list != null && list.size() > 0) {
            OverlayOptions polyLine = new PolylineOptions().width(5)
                    .color(0xAAFF6600).points(list);
            map.addOverlay(polyLine);

            originBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.origin);
            terminalBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.terminal);

            OverlayOptions originOption = new MarkerOptions()
                    .position(list.get(0)).icon(originBitmap).zIndex(9)
                    .draggable(false);
            map.addOverlay(originOption);

            OverlayOptions terminalOption = new MarkerOptions()
                    .position(list.get(list.size() - 1)).icon(terminalBitmap)
                    .zIndex(9).draggable(false);
            map.addOverlay(terminalOption);
        }
    }

    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            // Accuracy comes from the fix radius, while direction is always 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            map.setMyLocationData(locData);

            currentPoint = MyCoordinateUtil.WGS84ToBaidu09(currentPoint);
            // currentPoint ends up holding the latest fix in bd09ll, the coordinate type requested
            // in initBaidu.
            currentPoint = new LatLng(location.getLatitude(),
                    location.getLongitude());
        }

    }

}

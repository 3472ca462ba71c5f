/*
 * Shows a canceled order's driver and trip details, taken entirely from the intent extras: name,
 * job number, plate, company, star level, and start and end address. The complaint link opens
 * ComplainActivity, and both the confirm and the try-again button close this screen and open
 * BaiduMapActivity. The back key is consumed, so the screen is left only through those buttons.
 */
package net.dorlevik.zhzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.OrderTaxi;
import net.dorlevik.zhzx.beans.Origin;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.utils.asynctask.TrackingTask;
import net.dorlevik.zhzx.utils.communication.RequestResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderCancleDriver extends BaseActivity {
    private static boolean DEBUG = true;
    private static final Logger logger = LoggerFactory.getLogger(OrderCancleDriver.class);
    private RatingBar bar;
    private TextView name;
    private TextView identitynum;
    private TextView carnumber;
    private TextView company;
    private TextView complain;
    private TextView start;
    private TextView end;
    private Button sure;
    private Button tryagain;
    private TrackingTask task;
    RequestResult<String> resopce;
    private static Origin origin = new Origin();
    private static Terminal terminalPoint = new Terminal();
    private LatLng originPoint;
    private static String ORDER = "order";
    private OrderTaxi taxi = null;
    private Order order = null;
    private TextView toptext;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_oder_driver);
        initUI();
        // getExtras returns null when the intent carries no extras, so the caller must always
        // supply them. A missing string key leaves that field blank.
        Bundle bundle = getIntent().getExtras();
        String dname = bundle.getString("name");
        String ind = bundle.getString("ind");
        String num = bundle.getString("num");
        String com = bundle.getString("com");
        // A missing le key gives 0, so the bar shows no stars.
        int le = bundle.getInt("le");
        name.setText(dname);
        identitynum.setText(ind);
        carnumber.setText(num);
        company.setText(com);
        bar.setRating(le);

        // The addresses use the lowercase keys startaddress and endaddress, which the sender must
        // match exactly.
        String startAddress = bundle.getString("startaddress");
        String endAddress = bundle.getString("endaddress");
        start.setText(startAddress);
        end.setText(endAddress);

    }

    /**
     * Binds the views and wires the three click handlers. onCreate calls it before setting any
     * text, because the view fields are null until then.
     */
    private void initUI() {
        toptext = (TextView) findViewById(R.id.top_text);
        name = (TextView) findViewById(R.id.order_driver_info_name);
        identitynum = (TextView) findViewById(R.id.order_driver_info_jobnumber);
        carnumber = (TextView) findViewById(R.id.order_driver_info_number);
        company = (TextView) findViewById(R.id.order_driver_info_company);
        complain = (TextView) findViewById(R.id.cancel_oder_complain);
        bar = (RatingBar) findViewById(R.id.cancle_order_drive_star);
        start = (TextView) findViewById(R.id.startId);
        end = (TextView) findViewById(R.id.endId);
        sure = (Button) findViewById(R.id.make_sure);
        tryagain = (Button) findViewById(R.id.try_again);

        complain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the complaint screen with no extras, so that screen receives none of the
                // order or driver data shown here.
                Intent intent = new Intent(OrderCancleDriver.this, ComplainActivity.class);
                startActivity(intent);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the new map screen still starts after it.
                finish();
                Intent intent = new Intent(OrderCancleDriver.this, BaiduMapActivity.class);
                startActivity(intent);
            }
        });

        // Does the same as the confirm button.
        tryagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(OrderCancleDriver.this, BaiduMapActivity.class);
                startActivity(intent);

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean exitApp = false;
        // The back key is consumed by returning true, so it never closes this screen; all other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((app.status == AppStatus.GET_ON) || (app.status == AppStatus.COMMON_SEARCHING_FOR_CAR)) {

                exitApp = true;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}

/*
 * Shows the gps_dialog layout. Its one button opens the system location settings and finishes this
 * screen, so returning from settings goes back to the screen beneath rather than here.
 */
package net.dorlevik.zhzx;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

/**
 * GPS未开启的提示：按钮打开系统的定位设置
 */
public class GPSActivity extends BaseActivity implements View.OnClickListener {
	private Button setGps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_dialog);
		setGps = (Button) findViewById(R.id.set_gps);
		setGps.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == setGps) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
			finish();
		}
	}
}

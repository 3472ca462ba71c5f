/*
 * Launch screen that decides where the app goes next. On create it restarts tracking of an ongoing
 * order by starting OrderStateService with that order's id. When VersionUpdate asks for it, a
 * background request checks the city list version and downloads the city list file if the server
 * answers empty or "-1". Unless the starting intent carries the "logout" flag, it turns on GPS and
 * after two seconds opens the map screen for a registered user or the registration screen
 * otherwise. With the flag set, it finishes and kills its own process.
 */
package net.dorlevik.zhzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.toolkit.FileUtil;
import net.dorlevik.toolkit.HttpDownLoader;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.lazy.LongOperation;
import net.dorlevik.toolkit.module.GPSUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.service.OrderStateService;
import net.dorlevik.zhzx.utils.city.VersionUpdate;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;
import net.dorlevik.zhzx.utils.encrypt.Encrypt;
import net.dorlevik.zhzx.utils.preferences.Preferences;

public class MainActivity extends BaseActivity {
	private boolean logout = false;
	RequestResult<String> resopce = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Publishes this activity through a static field so other code can reach a context; the
		// field keeps this activity until something overwrites it.
		StaticValues.context = this;
		initUI();
		Order order = OrderManager.getInstance().queryOnGoingCommonOrder();
		// An order found in the local database sets the app status to CAR_BIDDED, and the service
		// gets the order id under the "dorlevik" extra key so it can follow that order after a
		// restart.
		if (order != null) {
			app.status = AppStatus.CAR_BIDDED;

			Intent i = new Intent(this, OrderStateService.class);
			Log.i("zhenlong", "now have a order is running");
			i.putExtra("dorlevik", order.getOrderid());
			this.startService(i);

		}
		try {
			// Decrypts a fixed value and prints it; a failure is only printed, so startup goes on.
			String hh=Encrypt.decryptDes("76d37fec467f5d06");
			System.out.println(hh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initUI() {
		// 检查城市列表是否需要更新
		boolean c=VersionUpdate.getInstance().checkU(this);
		// When checkU returns false, neither the city list load nor the server version request
		// runs.
		if(c){
			VersionUpdate.getInstance().getCityList(true);
			new LongOperation(this, new LongOperation.Excution() {

				@Override
				public void longExcute() {
						try {
							Map<String, String> map = new HashMap<String, String>();
							// The request carries the locally known city list version, so the
							// server's answer is about that version.
							map.put("URL", ConnUrl.magCityVersion(VersionUpdate.cityVersions.getVersion()));
							resopce = HttpClientUtil.performWEBSERVICEOneRow("city.action", map, String.class, MainActivity.this);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						try {
							// 判断result =="" ,从更新 ==-1 ,更新
							if (StringUtil.isEmpty(resopce.getResult())) {
								HttpDownLoader.getInstance().downLoadFile(HttpClientUtil.getServerUrl(MainActivity.this) + "citylistfile.eg", FileUtil.getFolder("Dadi").getAbsolutePath(), "citylistfile.eg");
							} else if (resopce.getResult().equals("-1")) {
								HttpDownLoader.getInstance().downLoadFile(HttpClientUtil.getServerUrl(MainActivity.this) + "citylistfile.eg", FileUtil.getFolder("Dadi").getAbsolutePath(), "citylistfile.eg");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

				@Override
				public void uiUpdate() {

				}
			}).setShowDialog(false).execute();
		}

		// Kept in a field so onResume sees the same flag.
		logout = this.getIntent().getBooleanExtra("logout", false);
		if (!logout) {
			GPSUtil.openGPS(true, this);
			// The Handler is created on the main thread in onCreate, so the routing runs there
			// after a two-second delay that keeps the launch screen visible.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					boolean reg = false;
					Log.i("zhenlong", "is registered");
					UserInfo userInfo = UserInfoManager.getInstance().queryOnly();
					if (userInfo != null)
						Log.i("zhenlong", userInfo.toString());
					// Registered means three things: a stored user, a non-empty telephone and a
					// non-empty client id in Preferences. If any of them is missing, the user goes
					// to RegisterActivity.
					if (userInfo != null && !TextUtils.isEmpty(userInfo.getTelephone())) {
						String clientId = Preferences.getClientId(MainActivity.this);
						if (!StringUtil.isEmpty(clientId)) {
							reg = true;
						}
					}
					// 是否登陆
					if (reg) {
						Intent intent = new Intent(MainActivity.this, BaiduMapActivity.class);
						MainActivity.this.startActivity(intent);
						AnimationUtil.AnimationZoom(MainActivity.this);
						// Finishing here keeps Back on the next screen from returning to the
						// launch screen.
						MainActivity.this.finish();
					} else {
						Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
						MainActivity.this.startActivity(intent);
						AnimationUtil.AnimationPushToLeft(MainActivity.this);
						MainActivity.this.finish();
					}
				}
			}, 2000);
		} else {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (logout) {
				// The flag is cleared before the activity finishes and the process is killed; it
				// is only ever set from the "logout" intent extra.
				logout = false;
				this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Stand-in for the Baidu map SDK (renderer, device and remote search are not rebuilt),
 * written from this app's calls. The map keeps its status (centre, zoom) and its
 * overlays; a move runs on the main thread and tells the OnMapStatusChangeListener: start (with the
 * status before), then change and finish (with the new status).
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** A new map shows the centre of Beijing (BD-09). */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMapStatusChangeListener listener;

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		move(update);
	}

	/** Nothing is drawn, so the animated move is the same move. */
	public void animateMapStatus(MapStatusUpdate update) {
		move(update);
	}

	private void move(final MapStatusUpdate update) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MapStatus before = status;
				status = update.applyTo(before);
				if (listener != null) {
					listener.onMapStatusChangeStart(before);
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = new Overlay(this, options);
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public void clear() {
		overlays.clear();
	}

	// The location layer, buildings and info windows are drawing only.
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void showInfoWindow(InfoWindow infoWindow) {
	}
}

/*
 * Stand-in for the Baidu search SDK (the remote search service is not rebuilt): not an SDK class,
 * the places that GeoCoder, PoiSearch and RoutePlanSearch search, read once from pois.txt next
 * to this class (WGS84 there, kept here in the map's BD-09).
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiData {

	private static List<PoiData> places;

	public final String name;
	public final String address;
	public final String city;
	public final String street;
	public final String streetNumber;
	/** BD-09 */
	public final LatLng location;

	private PoiData(String[] f) {
		name = f[0];
		address = f[1];
		city = f[2];
		street = f[3];
		streetNumber = f[4];
		LatLng wgs = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
		location = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
	}

	public PoiInfo toPoiInfo() {
		PoiInfo info = new PoiInfo();
		info.name = name;
		info.address = address;
		info.location = location;
		return info;
	}

	private static synchronized List<PoiData> places() {
		if (places == null) {
			List<PoiData> list = new ArrayList<PoiData>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						PoiData.class.getResourceAsStream("pois.txt"), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#")) {
						list.add(new PoiData(line.split("\\|", -1)));
					}
				}
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("pois.txt", e);
			}
			places = list;
		}
		return places;
	}

	/** Every place, the nearest to the point first. */
	public static List<PoiData> byDistance(final LatLng point) {
		List<PoiData> list = new ArrayList<PoiData>(places());
		Collections.sort(list, new Comparator<PoiData>() {
			@Override
			public int compare(PoiData a, PoiData b) {
				return Double.compare(DistanceUtil.getDistance(point, a.location),
						DistanceUtil.getDistance(point, b.location));
			}
		});
		return list;
	}

	/** The places of the city whose name or address holds the keyword, in file order. */
	public static List<PoiData> search(String city, String keyword) {
		List<PoiData> list = new ArrayList<PoiData>();
		if (keyword == null || keyword.length() == 0) {
			return list;
		}
		for (PoiData p : places()) {
			if (inCity(p, city) && (p.name.contains(keyword) || p.address.contains(keyword))) {
				list.add(p);
			}
		}
		return list;
	}

	/** The place of the city of that name, or at that street and number; null if none. */
	public static PoiData named(String city, String name) {
		for (PoiData p : places()) {
			if (inCity(p, city) && (p.name.equals(name) || (p.street + p.streetNumber).equals(name))) {
				return p;
			}
		}
		return null;
	}

	/** "北京" and "北京市" name the same city. */
	private static boolean inCity(PoiData p, String city) {
		return city != null && city.length() > 0 && (p.city.contains(city) || city.contains(p.city));
	}
}

/*
 * Stand-in for the taxi company's dispatch server (a server that commands other machines: the
 * taxis of its fleet). It is not rebuilt; this plain HTTP server on 127.0.0.1 plays its part of
 * the app's request protocol for tests and runs. It keeps its state in memory and computes every
 * answer from the request and its data: the fleet in fleet.txt (WGS84) and the city list in
 * citylistfile.eg (served at GET /citylistfile.eg; its first line is the version).
 *
 * Requests are forms with a "URL" field "main.action?values=<hex>": the hex is decrypted with the
 * app's own Encrypt and split into msgId=...&k=v...; the answer depends on msgId only (not on the
 * action path). Order positions (TOORDER) come in WGS84; the centre of a NEARBAYCAR request is the
 * map centre in Baidu BD-09 and is converted to WGS84. Positions in answers are WGS84.
 *
 * The driver's own steps (passenger on board, trip done, driver cancels) are this class's calls,
 * made by a test or by the start, never by the app.
 */
package taxiserver;

import com.baidu.mapapi.model.LatLng;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.utils.MyCoordinateUtil;
import net.dorlevik.zhzx.utils.connurl.MessageId;
import net.dorlevik.zhzx.utils.encrypt.Encrypt;

public class TaxiServer {

	/** metres the search radius grows on each GETORDERSTATE poll */
	static final int RADIUS_STEP = 500;
	/** metres a dispatched car drives toward the pick-up on each ORDERTRACK */
	static final double CAR_STEP = 200;
	/** km/h reported for a moving car */
	static final int CAR_SPEED = 30;

	private HttpServer http;
	private final List<Car> fleet = new ArrayList<Car>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Integer> customers = new HashMap<String, Integer>();
	private final Random random = new Random();
	private byte[] cityList;
	private String cityListVersion;
	private int nextOrderId = 1001;

	static class Car {
		String carno, driverName, identity, company, carPhone, driverPhone, level;
		double lat, lon;
		int direction;
		String orderId;
	}

	static class Order {
		String id;
		double lat, lon;
		OrderStatus state = OrderStatus.WAITINGCARS;
		int radius;
		int notified;
		Car car;
		List<double[]> track = new ArrayList<double[]>();
	}

	public static TaxiServer start(int port) throws IOException {
		final TaxiServer server = new TaxiServer();
		server.load();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				server.handle(ex);
			}
		});
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	private void load() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				TaxiServer.class.getResourceAsStream("fleet.txt"), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(",");
			Car car = new Car();
			car.carno = f[0];
			car.driverName = f[1];
			car.identity = f[2];
			car.company = f[3];
			car.carPhone = f[4];
			car.driverPhone = f[5];
			car.level = f[6];
			car.lat = Double.parseDouble(f[7]);
			car.lon = Double.parseDouble(f[8]);
			fleet.add(car);
		}
		reader.close();
		cityList = readAll(TaxiServer.class.getResourceAsStream("citylistfile.eg"));
		cityListVersion = new String(cityList, "UTF-8").split("\n")[0].trim();
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] answer;
		if ("GET".equals(ex.getRequestMethod())) {
			if (!ex.getRequestURI().getPath().endsWith("/citylistfile.eg")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			answer = cityList;
		} else {
			String text;
			try {
				String form = new String(readAll(ex.getRequestBody()), "UTF-8");
				String url = null;
				for (String pair : form.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0 && "URL".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
						url = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					}
				}
				String plain = Encrypt.decryptDes(url.substring(url.indexOf("values=") + "values=".length()));
				Map<String, String> p = new HashMap<String, String>();
				for (String pair : plain.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						p.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
				text = answer(p);
			} catch (Exception e) {
				System.err.println("[TaxiServer] bad request: " + e);
				text = "-1";
			}
			answer = text.getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, answer.length);
		OutputStream out = ex.getResponseBody();
		out.write(answer);
		out.close();
	}

	synchronized String answer(Map<String, String> p) throws Exception {
		switch (Integer.parseInt(p.get("msgId"))) {
		case MessageId.CODE:
			return code(p.get("telephone"));
		case MessageId.REGISTER:
			return register(p.get("telephone"), p.get("proving"));
		case MessageId.TOORDER:
			return toOrder(p);
		case MessageId.GETORDERSTATE:
			return orderState(orders.get(p.get("orderid")));
		case MessageId.NEARBAYCAR:
			return nearbyCars(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")),
					Double.parseDouble(p.get("radius")));
		case MessageId.ORDERTRACK:
			return track(URLDecoder.decode(p.get("carno"), "UTF-8"));
		case MessageId.ORDERTRACKPLAYBACK:
			return playback(orders.get(p.get("orderid")));
		case MessageId.CEASEORDER:
			return cancel(orders.get(p.get("orderid")));
		case MessageId.ASSESS:
			return assess(orders.get(p.get("orderid")));
		case MessageId.COMPLAIN:
			return complain(p.get("feedbackcontent"));
		case MessageId.CITYLISTVERSOIN:
			return cityListVersion.equals(p.get("version")) ? "0" : "-1";
		default:
			return "-1";
		}
	}

	private String code(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return "-1";
		}
		String code = String.format(Locale.US, "%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		System.out.println("[TaxiServer] SMS code for " + phone + ": " + code);
		return "1";
	}

	private String register(String phone, String proving) {
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(proving)) {
			return "-1";
		}
		smsCodes.remove(phone);
		Integer customerId = customers.get(phone);
		if (customerId == null) {
			customerId = customers.size() + 1;
			customers.put(phone, customerId);
		}
		return customerId + "&" + UUID.randomUUID().toString().replace("-", "");
	}

	private String toOrder(Map<String, String> p) {
		if (missing(p.get("pickupPlace")) || missing(p.get("callBackPhoneNumber"))
				|| missing(p.get("lat")) || missing(p.get("lon"))) {
			return "-1";
		}
		Order o = new Order();
		o.id = String.valueOf(nextOrderId++);
		o.lat = Double.parseDouble(p.get("lat"));
		o.lon = Double.parseDouble(p.get("lon"));
		orders.put(o.id, o);
		return o.id;
	}

	private static boolean missing(String value) {
		return value == null || value.length() == 0 || "null".equals(value);
	}

	/**
	 * WAITINGCARS: the nearest free car inside the radius is dispatched if cars were inside on the
	 * last poll; otherwise the radius widens and the free cars inside are counted.
	 */
	private String orderState(Order o) {
		if (o == null) {
			return "-1";
		}
		if (o.state == OrderStatus.WAITINGCARS) {
			if (o.notified > 0) {
				Car nearest = null;
				for (Car car : fleet) {
					double d = distance(o.lat, o.lon, car.lat, car.lon);
					if (car.orderId == null && d <= o.radius
							&& (nearest == null || d < distance(o.lat, o.lon, nearest.lat, nearest.lon))) {
						nearest = car;
					}
				}
				if (nearest != null) {
					nearest.orderId = o.id;
					o.car = nearest;
					o.state = OrderStatus.DISPATCHED;
					o.track.add(new double[] { nearest.lon, nearest.lat });
				}
			}
			if (o.state == OrderStatus.WAITINGCARS) {
				o.radius += RADIUS_STEP;
				o.notified = freeCarsWithin(o.lat, o.lon, o.radius).size();
				return OrderStatus.WAITINGCARS.ordinal() + "&" + o.notified + "&-&" + o.radius;
			}
		}
		if (o.car == null) {
			return String.valueOf(o.state.ordinal());
		}
		Car c = o.car;
		return o.state.ordinal() + "&" + c.carno + "&" + c.driverName + "&" + c.identity + "&" + c.company
				+ "&" + c.carPhone + "&" + c.driverPhone + "&" + c.level;
	}

	private List<Car> freeCarsWithin(double lat, double lon, double radius) {
		List<Car> cars = new ArrayList<Car>();
		for (Car car : fleet) {
			if (car.orderId == null && distance(lat, lon, car.lat, car.lon) <= radius) {
				cars.add(car);
			}
		}
		return cars;
	}

	private String nearbyCars(double bdLat, double bdLon, double radius) {
		LatLng wgs = MyCoordinateUtil.Baidu09ToWGS84(new LatLng(bdLat, bdLon));
		StringBuilder sb = new StringBuilder("[");
		for (Car car : freeCarsWithin(wgs.latitude, wgs.longitude, radius)) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append("{\"carno\":\"").append(car.carno).append("\",\"lat\":").append(car.lat)
					.append(",\"lon\":").append(car.lon).append('}');
		}
		return sb.append(']').toString();
	}

	/**
	 * The car's position; a car dispatched to an order drives a step toward the pick-up first.
	 */
	private String track(String carno) {
		Car car = null;
		for (Car c : fleet) {
			if (c.carno.equals(carno)) {
				car = c;
			}
		}
		if (car == null) {
			return "-1";
		}
		int speed = 0;
		Order o = car.orderId == null ? null : orders.get(car.orderId);
		if (o != null && o.state == OrderStatus.DISPATCHED && moveToward(car, o.lat, o.lon, CAR_STEP)) {
			speed = CAR_SPEED;
			o.track.add(new double[] { car.lon, car.lat });
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		return car.carno + "#" + time + "#" + car.carno + "&" + speed + "&" + car.direction + "&" + car.lon
				+ "&" + car.lat;
	}

	/** moves the car up to step metres toward the point; false if it was already there */
	private static boolean moveToward(Car car, double lat, double lon, double step) {
		double d = distance(car.lat, car.lon, lat, lon);
		if (d == 0) {
			return false;
		}
		double dLat = lat - car.lat;
		double dLon = lon - car.lon;
		int bearing = (int) Math.round(Math.toDegrees(Math.atan2(dLon * Math.cos(Math.toRadians(car.lat)), dLat)));
		car.direction = (bearing + 360) % 360;
		double f = d <= step ? 1 : step / d;
		car.lat += dLat * f;
		car.lon += dLon * f;
		return true;
	}

	private String playback(Order o) {
		if (o == null) {
			return "-1";
		}
		StringBuilder sb = new StringBuilder();
		for (double[] point : o.track) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(point[0]).append(',').append(point[1]);
		}
		return sb.toString();
	}

	private static boolean isOpen(Order o) {
		return o != null && (o.state == OrderStatus.WAITINGCARS || o.state == OrderStatus.DISPATCHED
				|| o.state == OrderStatus.CUSTOMER_GOTON);
	}

	private String cancel(Order o) {
		if (!isOpen(o)) {
			return "-1";
		}
		end(o, OrderStatus.CANCEL_CONFIRMED);
		return "1";
	}

	private void end(Order o, OrderStatus state) {
		o.state = state;
		if (o.car != null) {
			o.car.orderId = null;
		}
	}

	/** only an order that had a car can be rated */
	private String assess(Order o) {
		if (o == null || o.car == null) {
			return "-1";
		}
		return "1";
	}

	private String complain(String content) {
		if (content == null || content.trim().length() == 0) {
			return "-1";
		}
		return "1";
	}

	// ---- the driver's own steps ----

	private Order driverOrder(String orderId, OrderStatus... from) {
		Order o = orders.get(orderId);
		for (OrderStatus state : from) {
			if (o != null && o.state == state) {
				return o;
			}
		}
		throw new IllegalStateException("order " + orderId + " is " + (o == null ? "unknown" : o.state));
	}

	/** the dispatched car has reached the pick-up and the passenger got on */
	public synchronized void passengerOnBoard(String orderId) {
		Order o = driverOrder(orderId, OrderStatus.DISPATCHED);
		if (moveToward(o.car, o.lat, o.lon, Double.MAX_VALUE)) {
			o.track.add(new double[] { o.car.lon, o.car.lat });
		}
		o.state = OrderStatus.CUSTOMER_GOTON;
	}

	/** the trip is over and the car is free again */
	public synchronized void tripDone(String orderId) {
		end(driverOrder(orderId, OrderStatus.CUSTOMER_GOTON), OrderStatus.COMPLATED);
	}

	/** the driver gives the order up and the car is free again */
	public synchronized void driverCancels(String orderId) {
		end(driverOrder(orderId, OrderStatus.DISPATCHED, OrderStatus.CUSTOMER_GOTON), OrderStatus.FREEED);
	}

	/** the SMS code last sent to the phone, or null */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	// ---- geometry ----

	/** great-circle distance in metres */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}

/*
 * Builds the request strings for a taxi-booking client. Each static method concatenates a plain
 * "msgId=…&key=value" query from its arguments and logs it, with any password hash masked. It then
 * DES-encrypts the query through Encrypt.encryptDes and prefixes the result with
 * "main.action?values=". Most methods append "&clientId=" from Preferences before encrypting, so
 * the id travels inside the ciphertext. The registration, verification-code, registration-receipt
 * and city-version requests do not append it. msgOrderConn also converts the order's Baidu
 * coordinates to WGS84 and writes them back into the Order it was given.
 */
package net.dorlevik.zhzx.utils.connurl;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.net.URLEncoder;

import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.MD5;
import net.dorlevik.zhzx.StaticValues;
import net.dorlevik.zhzx.beans.EmptyCar;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.Origin;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.utils.DateUtil;
import net.dorlevik.zhzx.utils.MyCoordinateUtil;
import net.dorlevik.zhzx.utils.encrypt.Encrypt;
import net.dorlevik.zhzx.utils.preferences.Preferences;

public class ConnUrl {

    private static Origin origin = new Origin();
    private static Logger logger = Logger.get(ConnUrl.class);

    /**
     * Every public method returns this prefix followed by the encrypted query, so the whole
     * payload sits in the single "values" parameter.
     */
    private static String MAIN = "main.action?values=";

    private static String MAINADD = MAIN+"msgId=";

    public ConnUrl() {
    }

    /**
     * Reads the stored id on every call and returns it as a ready-to-append fragment; a null id
     * becomes the literal text "null" through string concatenation.
     */
    private static String getClientid(){
        String clientId = Preferences.getClientId(StaticValues.context);
        return "&clientId="+clientId;
    }

    /**
     * 用户注册
     * 
     * @param user
     * @return
     */
    public static String msgUserInfoConn(UserInfo user) throws Exception {
        String URL = null;
        // Only the MD5 hash is sent. The log line masks exactly the "&password=<hash>" fragment
        // built here, so the two strings must stay identical.
        String password = MD5.encrypt(user.getPassword());
        // Name and the other fields are concatenated without URL encoding and go into the
        // encrypted payload as given.
        URL = "msgId=" + MessageId.REGISTER + "&telephone=" + user.getTelephone()
                + "&name=" + user.getName() + "&password="
                + password + "&gender="
                + user.getGender() + "&language=" + user.getLanguage()
                + "&proving=" + user.getReceipt();

        // 加密前的url，密码不写入日志
        logger.i("加密前的注册: " + URL.replace("&password=" + password, "&password=***"));
        // No clientId is appended for registration, unlike the update and login requests.
        return MAIN + Encrypt.encryptDes(URL);
    }

    /**
     * 用户修改资料
     * 
     * @param user
     * @return
     */
    public static String msgUserInfoConnUpdate(UserInfo user) throws Exception {
        String URL = null;
        String password = MD5.encrypt(user.getPassword());
        URL = "msgId=" + MessageId.UPDATEUSER + "&telephone=" + user.getTelephone()
                + "&name=" + user.getName() + "&password="
                + password + "&gender="
                + user.getGender() + "&language=" + user.getLanguage();

        // 加密前的url，密码不写入日志
        logger.i("加密前的修改信息: " + URL.replace("&password=" + password, "&password=***"));
        // Same fields as registration minus the receipt code, plus clientId appended inside the
        // encrypted part.
        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 用户登录
     * 
     * @param user
     * @return
     */
    public static String msgUserInfoConnLogin(UserInfo user) throws Exception {

        String URL = null;
        String password = MD5.encrypt(user.getPassword());

        URL = "msgId=" + MessageId.LOGIN + "&telephone=" + user.getTelephone()
                + "&password=" + password;

        // 加密前的url，密码不写入日志
        logger.i("加密前的登录: " + URL.replace("&password=" + password, "&password=***"));

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 查询目的地
     * 
     * @param name
     * @return
     */
    public static String msgDestinationConn(String name) throws Exception {
        String URL = null;
        URL = "msgId=" + MessageId.GETDEST + "&name=" + name;

        // 加密前的url
        logger.i("加密前的目的地: " + URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 附近地标
     * 
     * @param lng
     * @param lat
     * @param radius
     * @return
     */
    public static String msgNearMarkConn(double lng, double lat, int radius)
            throws Exception {

        String URL = null;
        // Doubles are written with Double.toString, so 116.4 becomes "116.4" and radius stays an
        // integer.
        URL = "msgId=" + MessageId.NEARBAYMARK + "&lon=" + lng + "&lat=" + lat
                + "&radius=" + radius;

        // 加密前的url
        logger.i("加密前的地标: " + URL);
        Log.i("luxun---url", "url加密当前地标" + URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 附近空车
     */
    public static String msgNearEmptyCar(EmptyCar taxi) throws Exception {
        String URL = null;

        // The status is fixed at 0 in every nearby-car request; only position, radius and customer
        // come from the EmptyCar.
        URL = "msgId=" + MessageId.NEARBAYCAR + "&lon=" + taxi.getLon() + "&lat="
                + taxi.getLat() + "&status=0&radius=" + taxi.getRadius() + "&customerId=" + taxi.getCustomerId();

        // 加密前的url
        logger.i("加密前的附近空车: " + URL);
        Log.i("luxun---emptycar",URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 按车牌号获取车辆数据
     */
    public static String msgGetCarInfo(String carno, String userId)
            throws Exception {
        String URL = null;

        // Only carno is URL-encoded as UTF-8, so non-ASCII plate characters become %XX escapes;
        // userId is inserted as given.
        URL = "msgId=" + MessageId.ORDERTRACK + "&carno="
                + URLEncoder.encode(carno, "UTF-8") + "&customerId=" + userId;

        // 加密前的url
        logger.i("加密前的招车追踪: " + URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 中标车辆历史轨迹
     */
    public static String msgGetTrackInfo(String orderId) throws Exception {
        String URL = null;

        URL = "msgId=" + MessageId.ORDERTRACKPLAYBACK + "&orderid=" + orderId;

        // 加密前的url
        logger.i("加密前的中标车辆轨迹回放：" + URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 取消订单
     */
    public static String msgOrderCencle(String orderId, int reson)
            throws Exception {
        String URL = null;

        // The int reason code is sent as the cancelCause value.
        URL = "msgId=" + MessageId.CEASEORDER + "&orderid=" + orderId + "&cancelCause="
                + reson;

        // 加密前的url
        logger.i("加密前的取消订单: " + URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 获取订单状态
     * 
     * @param orderid
     * @return
     * @throws Exception
     */
    public static String msgGetOrderState(String orderid) throws Exception {
        String URL = null;

        URL = "msgId=" + MessageId.GETORDERSTATE + "&orderid=" + orderid;

        // 加密前的url
        logger.i("加密前的获取订单状态: " + URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 提交订单，坐标由百度坐标转换为WGS84
     * 
     * @param order
     * @return
     * @throws Exception
     */
    public static String msgOrderConn(Order order) throws Exception {

        String URL = null;
        Order o = order;

        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, so the order must carry numeric coordinate strings.
        double lat = Double.parseDouble(o.getLat());
        double lon = Double.parseDouble(o.getLon());
        LatLng latlng = new LatLng(lat, lon);
        Log.i("zhenlong","Baidulat:" + lat + "Baidulon" + lon);
        // Converts from Baidu's BD-09 coordinates to WGS84 before anything is sent.
        latlng = MyCoordinateUtil.Baidu09ToWGS84(latlng);
        Log.i("zhenlong","wgs84 lat:" + latlng.latitude + "wgs84 lon:" + latlng.longitude);
        // o is the caller's Order, so the converted values overwrite its coordinates; a second
        // call on the same object would convert the already converted values again.
        o.setLat(latlng.latitude+"");
        o.setLon(latlng.longitude+"");

        // name, pickupPlace and destn are URL-encoded and must not be null because
        // URLEncoder.encode rejects null. userCarTime must parse as a long before DateUtil formats
        // it. lat and lon are reparsed from the converted strings.
        URL = "msgId=" + MessageId.TOORDER + "&id="
                + o.getId() + "&name=" +  URLEncoder.encode(o.getName(), "UTF-8")
                + "&callBackPhoneNumber=" + o.getCallBackPhoneNumber()
                + "&pickupPlace="
                + URLEncoder.encode(o.getPickupPlace(), "UTF-8") + "&destn="
                + URLEncoder.encode(o.getDestn(), "UTF-8")
                + "&userCarTime="
                + DateUtil.getMyDate(Long.parseLong(o.getUserCarTime()))
                + "&personNumber=" + o.getPersonNumber() + "&lat="
                + String.valueOf(Double.parseDouble(o.getLat())) + "&lon="
                + String.valueOf(Double.parseDouble(o.getLon()))
                + "&customerId=" + o.getCustomerId() + "&gender="
                + o.getGender() + "&telephone=" + o.getCallBackPhoneNumber();
        Log.i("zhenlong","1111111111111111");
        // TextUtils.isEmpty is true for both null and "", so road and mark are added only when
        // they hold text.
        if (!TextUtils.isEmpty(o.getRoad())) {
            URL += "&road=" + URLEncoder.encode(o.getRoad(), "UTF-8");
        }
        if (!TextUtils.isEmpty(o.getMark())) {
            URL += "&mark=" + URLEncoder.encode(o.getMark(), "UTF-8");
        }
        // The pair is added when either value is non-empty, so the other may be sent as "null" or
        // as an empty value.
        if (!TextUtils.isEmpty(o.getDestnLon())
                || !TextUtils.isEmpty(o.getDestnLat())) {
            URL += "&destnLon=" + o.getDestnLon() + "&destnLat="
                    + o.getDestnLat();
        }
        // destn was already added above, so a non-empty destination appears twice in the query.
        if (!TextUtils.isEmpty(o.getDestn())) {
            URL += "&destn=" + URLEncoder.encode(o.getDestn(), "UTF-8");
        }
        // Extra ride options are added only when present; wait is always sent as 0.
        if (o.getOrderMore() != null) {
            URL += "&merger=" + o.getOrderMore().getMerger()
                    + "&tips=" + o.getOrderMore().getTips()
                    + "&deadPrice=" + o.getOrderMore().getDeadPrice()
                    + "&wait=" + 0
                    + "&category=" + o.getOrderMore().getCategory()
                    + "&booking=" + o.getOrderMore().getOrdertype();
        }
        // 加密前的url
        String newURL = new String(URL.getBytes("ISO-8859-1"), "gbk");
        logger.i("加密前的下单: " + newURL);

        return MAIN + Encrypt.encryptDes(newURL + getClientid());

    }

    /**
     * 订单评价
     */
    public static String msgAssessSubmit(String orderid, String carNo, int serviceEvaluate)
            throws Exception {
        String url = null;
        // Sends the rating as an int together with the order id and car number.
        url = "msgId=" + MessageId.ASSESS + "&orderid=" + orderid + "&carNo=" + carNo + "&serviceEvaluate=" + serviceEvaluate;

        logger.i("加密前的订单评价: " + url);

        return MAIN + Encrypt.encryptDes(url + getClientid());
    }

    /**
     * 订单重试（加派价格）
     */
    public static String msgOrderSubmit(String orderId, int type, int price, int personNumber)
            throws Exception {
        String URL = null;
        // The retry message carries the order id plus the new passenger count, retry type and
        // added price.
        URL = "msgId=" + MessageId.ORDERRETRY + "&orderid=" + orderId;
        URL += "&personNumber=" + personNumber + "&type=" + type + "&price=" + price;

        logger.i("加密前的订单重试: " + URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 获取验证码
     */
    public static String msgCode(String phone) throws Exception {
        String URL = null;

        // Requested before the user has an account, so no clientId is appended.
        URL = "msgId=" + MessageId.CODE + "&telephone=" + phone;

        // 加密前的url
        logger.i("加密前获取验证码: " + URL);

        return MAIN + Encrypt.encryptDes(URL);
    }

    /**
     * 注册成功回执码
     */
    public static String magPhone(String phone) throws Exception {
        String URL = null;

        URL = "msgId=" + MessageId.SUCCESSREG + "&telephone=" + phone;

        // 加密前的url
        logger.i("加密前注册成功回执码: " + URL);
        // Like the code request, this goes out without a clientId.
        return MAIN + Encrypt.encryptDes(URL);
    }

    /**
     * 城市列表版本号
     */
    public static String magCityVersion(String version) throws Exception {
        String URL = null;

        // The client's current city-list version is sent without a clientId.
        URL = "msgId=" + MessageId.CITYLISTVERSOIN + "&version=" + version;

        // 加密前的url
        logger.i("加密前城市列表版本: " + URL);
        return MAIN + Encrypt.encryptDes(URL);
    }

    /**
     * 反馈意见
     */
    public static String magFeedBack(String content, String phone)
            throws Exception {
        String URL = null;

        // The feedback text and phone are inserted unencoded.
        URL = "msgId=" + MessageId.FEEDBACK + "&telephone=" + phone
                + "&feedbackcontent=" + content;
        Log.i("DadiFBActivity", "URL:" + URL);
        // 加密前的url
        logger.i("加密前反馈: " + URL);
        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 订单列表
     */
    public static String magOderListSimple(String clientId, String start, int limit)
            throws Exception {
        String URL = null;

        // The clientId argument goes into the query and getClientid appends the stored one too, so
        // the payload carries two clientId parameters.
        URL = "msgId=" + MessageId.ORDERSIMPLE + "&clientId=" + clientId + "&start="
                + start + "&limit=" + limit;
        Log.i("luxun--oder", "oderlist url" + URL);

        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }

    /**
     * 投诉
     */
    public static String magComplain(String content, String phone)
            throws Exception {
        String URL = null;

        // Uses the same feedbackcontent key as feedback and differs only by msgId.
        URL = "msgId=" + MessageId.COMPLAIN + "&telephone=" + phone
                + "&feedbackcontent=" + content;
        Log.i("DadiFBActivity", "URL:" + URL);
        // 加密前的url
        logger.i("加密前投诉: " + URL);
        return MAIN + Encrypt.encryptDes(URL + getClientid());
    }
}

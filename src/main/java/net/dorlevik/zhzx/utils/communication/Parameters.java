/*
 * String constants for request paths and response statuses. The actiontype class holds relative
 * endpoint names, all but one ending in ".action" (TRACKINFO ends in ".info"). The responseType
 * class holds two status strings, one signalling that no network is available and one signalling
 * success.
 */
package net.dorlevik.zhzx.utils.communication;

public class Parameters {

    /**
     * Each value is a path relative to the server base, with no host or query string, so a caller
     * joins it onto a base URL.
     */
    public static final class actiontype {
        public static final String TEXTLOGIN = "checkLoginByMobile.action";
        public static final String TEXTREGISTER = "checkAutoRegisterByMobile.action";
        public static final String TEXTREGISTER96096 = "checkAutoRegisterByMobileInfoCenter.action";
        public static final String UPDATEINFO = "updateCustomer.action";
        public static final String DESTINATION = "markByName.action";
        public static final String NEARMARK = "markByLonAndLat.action";
        public static final String SEEKCAR = "regionSeekCar.action";
        public static final String ORDER = "OrderformByMobile.action";
        public static final String TRACKINFO = "track.info";
        public static final String CANCELPHONE = "orderCancelPhone.action";
        public static final String ASSESS = "assess.action";
        public static final String ODERLISTSIMPLE = "oderlist.action";
        public static final String CITYVERSION = "city.action";
        public static final String UPDATEORDER = "updateorder.action";
        public static final String GETORDERID = "getOrderId.action";
        public static final String QUERYCAR = "queryCarByCarno.action";
        public static final String ORDERSTATE = "OrderformByState.action";
    }

    /**
     * The values equal their own field names, so a status string can be compared with these
     * constants using equals.
     */
    public static final class responseType {
        public static final String NO_INTERNET = "NO_INTERNET";
        public static final String SUCCESS = "SUCCESS";
    }
}

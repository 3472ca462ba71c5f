/*
 * Holds the message ids that mark each kind of request as plain int constants, from REGISTER = 1
 * through COMPLAIN = 19, with no gaps and no repeated value. The class has no methods and no
 * fields besides these constants, so only the numbers themselves matter.
 */
package net.dorlevik.zhzx.utils.connurl;

/**
 * 请求的消息号（msgId）
 */
public class MessageId {

	public static final int REGISTER = 1;
	public static final int UPDATEUSER = 2;
	public static final int LOGIN = 3;
	public static final int GETDEST = 4;
	public static final int NEARBAYMARK = 5;
	public static final int NEARBAYCAR = 6;
	public static final int ORDERTRACK = 7;
	public static final int ORDERTRACKPLAYBACK = 8;
	public static final int CEASEORDER = 9;
	public static final int GETORDERSTATE = 10;
	public static final int TOORDER = 11;
	public static final int ASSESS = 12;
	public static final int ORDERRETRY = 13;
	public static final int CODE = 14;
	public static final int SUCCESSREG = 15;
	public static final int CITYLISTVERSOIN = 16;
	public static final int FEEDBACK = 17;
	public static final int ORDERSIMPLE = 18;
	public static final int COMPLAIN = 19;
}

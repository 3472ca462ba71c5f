package net.dorlevik.zhzx.beans.status;

/**
 * The state of the passenger's screens, kept in EasyApplication.status.
 */
public enum AppStatus {
	/** nothing chosen yet */
	DEFAULT,
	/** the pick-up point was chosen */
	NORMAL_START_CHOSED,
	/** the destination was chosen */
	NORMAL_TERMINAL_CHOSED,
	/** pick-up point and destination chosen */
	NORMAL_READY,
	/** a booking is filled in */
	APPOINTMENT_READY,
	/** an immediate order is waiting for a car */
	COMMON_SEARCHING_FOR_CAR,
	/** a booking is waiting for a car */
	BOOKING_SEARCHING_FOR_CAR,
	/** a car took the order */
	CAR_BIDDED,
	/** the passenger is on board */
	GET_ON,
	/** the trip is done */
	FINISH,
	/** the order was cancelled */
	CANCELD
}

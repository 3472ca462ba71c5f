package net.dorlevik.zhzx.beans.status;

/**
 * The states of an order. The ordinal is the state number of the server protocol
 * (GETORDERSTATE answers start with it) and the state stored with a local order, so the
 * order of the constants must not change.
 */
public enum OrderStatus {
	/** placed, the server is looking for cars */
	WAITINGCARS,
	/** sent out to the cars around */
	BROADCASTING,
	/** a car has bid for it */
	BIDDED,
	/** a car and driver are dispatched */
	DISPATCHED,
	/** the passenger is on board */
	CUSTOMER_GOTON,
	/** the trip is done */
	COMPLATED,
	/** the search gave up without a car */
	NOCAR_FOUND,
	/** the passenger is cancelling */
	CANCELLING,
	/** the passenger is cancelling (shown like CANCELLING) */
	CANCELLINGS,
	/** the passenger's cancel is confirmed */
	CANCEL_CONFIRMED,
	/** the driver cancelled and the car is free again */
	FREEED
}

package com.prilatec.nvocc.storage;

import com.prilatec.nvocc.model.OrderEntrustModel;

/**
 * In-memory values shared between screens for the running session.
 */
public class Cache {

    /** The order being refused, set before RefuseOrderActivity opens. */
    public static OrderEntrustModel.RowsBean refuseOrder;

    /** From getShipownerDetail on the me tab. */
    public static String shippownerId = "";
    /**
     * Starts empty, like shippownerId, so a read before the profile loads gives "" and not null.
     */
    public static String phone = "";
    /** Profile certification status; 1 is certified. */
    public static int shippownerAuth;
    /** Face check status; 1 is passed. */
    public static int faceauthStatus;
}

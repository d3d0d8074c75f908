/*
 * Shared constants for the socket verification code: JSON keys, error texts, HTTP content types
 * and method, socket event names, endpoint paths and a timeout. Classes that implement or
 * reference the interface read these values; nothing here runs.
 */
package com.payu.socketverification.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface PayUNetworkConstant {

    String RESULT_KEY   = "result";
    /**
     * Integer error code; SOCKET_NULL_MESSAGE gives the matching text for a null socket.
     */
    int SOCKET_NULL   = 1004;

    String ERROR                    = "error";
    String SOCKET_NULL_MESSAGE      = "Socket is null, please create socket before calling startSocketEvents()";
    String SOCKET_NOT_CREATED_MESSAGE = "Socket is not created ";
    String HTTP_URLENCODED          = "application/x-www-form-urlencoded";
    String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    String METHOD_TYPE_POST = "POST";

    String UPI_VERIFICATION_RESPONSE_EVENT = "upi-verification-response";

    String SOCKET_VERIFY = "/upi/verify";
    String SOCKET_FINISH = "/upi/finish";
    String SOCKET_CONNECTED = "socket_connected";
    String SOCKET_DISCONNECTED = "socket_disconnected";
    String SOCKET_CONNECTION_ERROR = "socket_connection_error";
    String UPI_VERFICATION_EVENT = "upi-verification";
    String UPI_UPDATE_EVENT = "upi-update";

    /**
     * Three lowercase status strings. As a modifiable ArrayList held by an interface, it is one
     * instance shared by every user, and String comparisons against it are case-sensitive.
     */
    List<String> PENDING_STATUS_LIST = new ArrayList<String>(Arrays.asList("pending", "rnf", "no data found"));

    /**
     * Ends with "payuId=", so the id value is appended directly after it.
     */
    String UPI_RESPONSE_PARAM = "/upi-response?payuId=";

    String DEVICE_ANALYTICS = "DeviceAnalytics";
    String FINISH_USING_HTTP = "finish_using_http";


    String UPI_SOCKET = "upi_socket";
    /**
     * 2 × 60 × 1000 = 120000 milliseconds, that is two minutes.
     */
    int VERIFY_HTTP_TIMEOUT = 2 * 60 * 1000;

    String PAYU_ID_KEY = "payuId";

    String VERIFY = "VERIFY";
    String SOCKET_SHORT_POLLING = "socket_short_polling";

    String FINISH = "FINISH";
    @Deprecated
    String PAYMENT_DEFAULT_PARAMS = "payment_default_params";
    String FORCE = "force";

}

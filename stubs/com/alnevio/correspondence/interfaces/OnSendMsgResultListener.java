// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

/** Result of a send; time is the server's time of the message. */
public interface OnSendMsgResultListener {
    void onSuccessed(long time);

    void onFailed(String reason);
}

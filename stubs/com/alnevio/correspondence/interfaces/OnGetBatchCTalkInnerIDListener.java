// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

/** The chat ids of a batch of players, in the order asked. */
public interface OnGetBatchCTalkInnerIDListener {
    void onGetBatchCTalkInnerSuccessed(long[] ids);

    void onGetBatchCTalkInnerFailed(String reason);
}

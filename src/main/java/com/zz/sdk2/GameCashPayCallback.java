/*
 * Maps game cash payment outcomes onto result codes returned through the activity's returnResult,
 * logging each handled outcome to both the SDK log and the recorder.
 */
package com.zz.sdk2;

import com.twm.login.utils.L;
import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;
import com.zz.sdk2.social.Logger;

class GameCashPayCallback implements TWMGameCash.GameCashCallback {
    final RechargeActivityGameCash activity;

    GameCashPayCallback(RechargeActivityGameCash activity) {
        this.activity = activity;
    }

    public void onComplete(BillItem item, Result result) {
        // PAY_SUCCESS returns 1001 with the bill item, CANCEL returns 1002 without it, and UNKNOWN
        // returns 1003 with it; NOTIFY_TRANS_NO and any other result return nothing.
        if (result == Result.PAY_SUCCESS) {
            L.i(result.name() + " " + item.toString());
            if ("M".equals(item.getPayType()) && item.getContentPrice().intValue() != item.getPaidPrice().intValue()) {
            }
            Logger.record(result.name() + "&&&" + item.toString());
            this.activity.returnResult(1001, item);
        } else if (result == Result.CANCEL) {
            L.i(result.name() + " " + item.toString());
            Logger.record(result.name() + "&&&" + item.toString());
            this.activity.returnResult(1002, null);
        } else if (result != Result.NOTIFY_TRANS_NO) {
            if (result == Result.UNKNOWN) {
                L.i(result.name() + " " + item.toString());
                Logger.record(result.name() + "&&&" + item.toString());
                this.activity.returnResult(1003, item);
            }
        }
    }

    /**
     * Errors also return 1003, but with a null item, after the code and message are recorded.
     */
    public void onError(String errorCode, String errorMsg) {
        Logger.recordError(errorCode + " " + errorMsg);
        this.activity.returnResult(1003, null);
        L.e(errorCode + " " + errorMsg);
    }
}

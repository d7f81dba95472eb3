// Stands in for the TWM GameCash (Taiwan Mobile) billing SDK: there is no GameCash here, so every payment answers CANCEL unless a test sets paidItem.
package com.twm.pt.gamecashflow;

import android.app.Activity;

import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

public class TWMGameCash {

    /** Test hook: only a test sets it, and then every payment answers PAY_SUCCESS with this item. */
    public static BillItem paidItem;

    private static TWMGameCash gameCash;

    public interface GameCashCallback {
        void onComplete(BillItem item, Result result);

        void onError(String errorCode, String errorMsg);
    }

    public TWMGameCash(Activity activity) {
    }

    public static void setGameCash(TWMGameCash cash) {
        gameCash = cash;
    }

    public static TWMGameCash getGameCash() {
        return gameCash;
    }

    public void setStaging(boolean staging) {
    }

    public void pay(Activity activity, String contentId, String extraInfo, GameCashCallback callback) {
        if (paidItem != null) {
            callback.onComplete(paidItem, Result.PAY_SUCCESS);
        } else {
            callback.onComplete(new BillItem(null, null, null, 0, 0), Result.CANCEL);
        }
    }
}

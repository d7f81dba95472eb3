// Stands in for the TWM GameCash billing SDK's payment outcome.
package com.twm.pt.gamecashflow.model;

public enum Result { PAY_SUCCESS, CANCEL, NOTIFY_TRANS_NO, UNKNOWN }

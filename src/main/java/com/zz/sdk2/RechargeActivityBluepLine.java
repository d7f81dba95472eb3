package com.zz.sdk2;

import android.app.Activity;

/** The LINE Pay screen BluepPayCallback shows its outcome on; nothing in the SDK starts it. */
public class RechargeActivityBluepLine extends Activity {
}

package com.zz.sdk2;

import android.content.Intent;

/** Gets a BaseActivity's activity results first; false passes the result on. */
public interface ActivityResultHandler {
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}

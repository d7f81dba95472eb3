/*
 * Reads a raw resource fully into bytes, decodes it as UTF-8, and shows it in an AlertDialog. The
 * dialog's only view is a padded TextView inside a ScrollView, with an OK button that just
 * dismisses it.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an agreement text (a raw resource) in a scrolling dialog.
 */
public class ProtocolDisplay {
	/** title may be null. */
	public static void show(Activity activity, String title, int rawResId) {
		TextView text = new TextView(activity);
		// 16 dp converted to pixels; at density 2.0 this gives 32 px on every side.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(read(activity, rawResId));
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(text);
		new AlertDialog.Builder(activity).setTitle(title).setView(scroll)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private static String read(Activity activity, int rawResId) {
		InputStream in = activity.getResources().openRawResource(rawResId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// The loop stops once read returns 0 or -1.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// On a read error the dialog still opens, showing empty text.
			return "";
		}
	}
}

package com.zz.sdk2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The account input, whose drop-down lists every remembered account whatever was typed.
 */
public class LAutoCompleteTextView extends AutoCompleteTextView {
	public LAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAccountList() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			performFiltering("", 0);
			showDropDown();
		}
	}
}

/*
 * Forwards item clicks from an adapter view to a wrapped listener. Clicks at position 0 are
 * dropped, and any exception the wrapped listener throws is printed rather than propagated.
 */
package com.alnevio.online.widget;

import android.view.View;
import android.widget.AdapterView;

class ItemClickWrapper implements AdapterView.OnItemClickListener {
	final MessageListView outer;
	final AdapterView.OnItemClickListener wrappedListener;
	ItemClickWrapper (MessageListView list, AdapterView.OnItemClickListener listener) {
		outer = list;
		wrappedListener = listener;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position 0 never reaches the wrapped listener, so the first row of the list does not
		// respond to clicks.
		if (position != 0) {
			try {
				wrappedListener.onItemClick(parent, view, position, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

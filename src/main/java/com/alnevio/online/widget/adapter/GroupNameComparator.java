/*
 * Orders GroupInfo items by group name using the supplied Collator, so ordering follows that
 * collator's rules rather than raw character codes. compare casts both arguments to GroupInfo, so
 * any other element type throws ClassCastException.
 */
package com.alnevio.online.widget.adapter;

import ZXIN.GroupInfo;

import java.text.Collator;
import java.util.Comparator;

final class GroupNameComparator implements Comparator {

	final com.alnevio.online.widget.adapter.GroupListAdapter adapter;
	final Collator collator;

	public int compareGroups(GroupInfo group1, GroupInfo group2) {
		return collator.compare(group1.grpName, group2.grpName);
	}

	GroupNameComparator(com.alnevio.online.widget.adapter.GroupListAdapter groupadapter, Collator collator1) {
		adapter = groupadapter;
		collator = collator1;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareGroups((GroupInfo) obj, (GroupInfo) obj1);
	}
}

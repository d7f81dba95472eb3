package com.alnevio.online.widget;

class IntTriple {

	/**
	 * The first argument is stored in second and the second in first.
	 */
	public IntTriple(int i, int j, int k) {
		first = j;
		second = i;
		third = k;
	}

	public int first;
	public int second;
	public int third;
}

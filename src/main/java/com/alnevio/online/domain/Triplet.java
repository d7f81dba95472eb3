package com.alnevio.online.domain;

/**
 * Holds three public, mutable strings with no null checks.
 */
public class Triplet {
	// First entry of a tuple
	public String first;
	// Second entry of a tuple
	public String second;
	/**
	 * Third entry of the tuple.
	 */
	public String third;

	public Triplet(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}

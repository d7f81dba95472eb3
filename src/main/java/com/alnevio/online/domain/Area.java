/*
 * Area record whose toString returns the areaName field.
 */
package com.alnevio.online.domain;

public class Area extends Domain {
	private String areaName;

	@Override
	public String toString() {
		return areaName;
	}
}

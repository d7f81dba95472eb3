/*
 * Province record with id and name accessors; toString returns the name, so a Province can stand
 * in for its display text.
 */
package com.alnevio.online.domain;

public class Province extends Domain {
	private String provinceName;
	private String provinceId;

	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	@Override
	public String toString() {
		return provinceName;
	}
}

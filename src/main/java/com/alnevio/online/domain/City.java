/*
 * City record holding its id, name and owning province id through setters only; toString returns
 * the name.
 */
package com.alnevio.online.domain;

public class City extends Domain {
	private String cityName;
	private String cityId;
	private String provinceId;

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	@Override
	public String toString() {
		return cityName;
	}

}

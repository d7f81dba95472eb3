package com.alnevio.online.widget;

/**
 * The place chosen in CityPickerDialog: province, city and district ("" where the list is empty).
 */
public interface DomainListener {

	public void onCityChoice(String province, String city, String xian);
}

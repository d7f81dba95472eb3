/*
 * Builds a dialog in code with three NumberPicker wheels in a row and a confirm button below them.
 * Each wheel shows a list of names as its displayed values. show fills the provinces, then calls
 * onValueChange as if the province wheel had turned, which fills the cities and then the areas.
 * Each step reads the names currently shown on the wheels before it, so each fill must finish
 * before the next query. Confirm dismisses the dialog and passes on the three selected names.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.alnevio.online.database.CitySqLiteHelper;
import com.alnevio.online.utils.StringResource;

import java.util.List;

/**
 * Three wheels, province, city and district, read from CitySqLiteHelper: turning one refills
 * those after it. Confirm hands the three names to the DomainListener and closes.
 */
public class CityPickerDialog extends Dialog implements NumberPicker.OnValueChangeListener, View.OnClickListener {
	private final CitySqLiteHelper database;
	final NumberPicker provinceView, cityView, areaView;
	private final Button confirmButton;
	private DomainListener listener;
	private String province;

	public CityPickerDialog(Activity activity, CitySqLiteHelper database) {
		super(activity);
		this.database = database;
		setTitle(StringResource.get("city"));
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout wheels = new LinearLayout(activity);
		provinceView = addWheel(wheels);
		cityView = addWheel(wheels);
		areaView = addWheel(wheels);
		root.addView(wheels);
		confirmButton = new Button(activity);
		confirmButton.setText(StringResource.get("confirm"));
		confirmButton.setOnClickListener(this);
		root.addView(confirmButton);
		setContentView(root);
	}

	private NumberPicker addWheel(LinearLayout wheels) {
		NumberPicker wheel = new NumberPicker(getContext());
		wheel.setOnValueChangedListener(this);
		wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		return wheel;
	}

	public void setCityChoiceListener(DomainListener listener) {
		this.listener = listener;
	}

	/** The province the wheels start on, when the list holds it. */
	public void setProvince(String province) {
		this.province = province;
	}

	@Override
	public void show() {
		fill(provinceView, database.getProvinces(), province);
		// Starts the refill by hand, since setValue inside fill does not call the change listener.
		onValueChange(provinceView, 0, provinceView.getValue());
		super.show();
	}

	private static void fill(NumberPicker wheel, List<String> names, String selected) {
		// An empty list becomes one blank entry so the wheel has a value for name() to read; this
		// changes the caller's list.
		if (names.isEmpty()) {
			names.add("");
		}
		// The old names are cleared before the range changes, so the range and the displayed array
		// never disagree in length.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(names.size() - 1);
		wheel.setDisplayedValues(names.toArray(new String[0]));
		// indexOf gives -1 for a name that is not in the list, or for null, and max turns that
		// into the first entry.
		wheel.setValue(Math.max(0, names.indexOf(selected)));
	}

	private static String name(NumberPicker wheel) {
		return wheel.getDisplayedValues()[wheel.getValue()];
	}

	@Override
	public void onValueChange(NumberPicker wheel, int oldValue, int newValue) {
		if (wheel == provinceView) {
			// A province change refills the cities and then falls through to the areas; a city
			// change refills only the areas; an area change refills nothing.
			fill(cityView, database.getCities(name(provinceView)), null);
		}
		if (wheel != areaView) {
			fill(areaView, database.getAreas(name(provinceView), name(cityView)), null);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onCityChoice(name(provinceView), name(cityView), name(areaView));
		}
	}
}

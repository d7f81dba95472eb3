/*
 * Fills the three place tables from a text asset of division codes and answers the area picker's
 * province, then city, then district lookups by name. importDatabase is static and works on the
 * database it is given. The query methods use this helper's own database and join the tables on
 * the parent codes that the import derived.
 */
package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnevio.online.manager.SdkState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and districts for the area picker (t_province, t_city, t_area).
 */
public class CitySqLiteHelper extends BaseSqLiteHelper {
	/**
	 * One "code name" line per place, with 6-digit division codes: "440000" is a province, "440300"
	 * a city of it, "440305" a district of that city.
	 */
	public static final String	AREA_FILE	= "social_res/area.txt";

	public CitySqLiteHelper(Context context) {
		super(context);
	}

	/**
	 * Refills the three tables from AREA_FILE in the assets of the SDK's context.
	 */
	public static void importDatabase(SQLiteDatabase db) throws IOException {
		// Without the SDK's context there are no assets to read, so the tables are left as they
		// are, not emptied.
		Context context = SdkState.getInstance().getContext();
		if (context == null)
			return;
		// All three tables are emptied before reading, so running the import again does not
		// duplicate rows.
		db.delete("t_area", null, null);
		db.delete("t_city", null, null);
		db.delete("t_province", null, null);
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AREA_FILE), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits at the first run of whitespace into code and name, so names may contain
				// spaces; a blank line or a code with no name gives fewer than two parts and is
				// skipped.
				String[] item = line.trim().split("\\s+", 2);
				if (item.length < 2)
					continue;
				String code = item[0];
				ContentValues values = new ContentValues();
				// Order matters: "440000" also ends with "00", so the province test has to come
				// before the city test.
				if (code.endsWith("0000")) {
					values.put("t_province_id", code);
					values.put("t_province_name", item[1]);
					db.insert("t_province", null, values);
				} else if (code.endsWith("00")) {
					values.put("t_city_id", code);
					values.put("t_city_name", item[1]);
					// Parent ids come from the code's digits: district "440305" gets city
					// "440300", and city "440300" gets province "440000".
					values.put("t_province_id", code.substring(0, 2) + "0000");
					db.insert("t_city", null, values);
				} else {
					values.put("t_area_id", code);
					values.put("t_area_name", item[1]);
					values.put("t_city_id", code.substring(0, 4) + "00");
					db.insert("t_area", null, values);
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Collects the first column of every row in query order; the list is empty when nothing
	 * matches, and the cursor is closed even if reading fails.
	 */
	private List<String> names(String sql, String... args) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = database.rawQuery(sql, args);
		try {
			while (cursor.moveToNext())
				list.add(cursor.getString(0));
		} finally {
			cursor.close();
		}
		return list;
	}

	public List<String> getProvinces() {
		return names("select t_province_name from t_province order by t_province_id");
	}

	/**
	 * Names match exactly; a province name that is not stored gives an empty list.
	 */
	public List<String> getCities(String province) {
		return names("select c.t_city_name from t_city c, t_province p where c.t_province_id=p.t_province_id"
				+ " and p.t_province_name=? order by c.t_city_id", province);
	}

	public List<String> getAreas(String province, String city) {
		return names("select a.t_area_name from t_area a, t_city c, t_province p where a.t_city_id=c.t_city_id"
				+ " and c.t_province_id=p.t_province_id and p.t_province_name=? and c.t_city_name=? order by a.t_area_id",
				province, city);
	}
}

/*
 * Lets the user pick a province, city and district from three lists fed by a three-level map built
 * from the area asset, then returns the choice and its zip code as the activity result. loadAreas
 * must run before initView, which shows the provinces. A province click fills the city list and
 * clears the district list; a city click fills the districts; a district click returns RESULT_OK
 * and finishes. The province and city fields carry the earlier picks into the later clicks.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省、市、区（数据来自 assets/area.txt，每行：省,市,区,邮编），返回 ProviceName、CityName、DistrictName、ZipCode
 */
public class CityListActivity extends BaseActivity {
	ListView id_province, id_city, id_district;
	/** 省 -> 市 -> 区 -> 邮编 */
	Map<String, Map<String, Map<String, String>>> areas = new LinkedHashMap<String, Map<String, Map<String, String>>>();
	/**
	 * Set by the province and city clicks and read by later clicks to index into areas.
	 */
	String province, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		loadAreas();
		findViewById();
		initView();
	}

	private void loadAreas() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("area.txt"), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Example: the line "P,C,D,Z" stores areas[P][C][D] = "Z". Lines with fewer than
				// four comma-separated fields are skipped, and fields after the fourth are
				// ignored.
				String[] f = line.split(",");
				if (f.length < 4) {
					continue;
				}
				// Inner maps are created the first time a province or city appears; LinkedHashMap
				// keeps every list in file order. A repeated province, city and district row
				// overwrites the earlier zip code.
				if (!areas.containsKey(f[0])) {
					areas.put(f[0], new LinkedHashMap<String, Map<String, String>>());
				}
				if (!areas.get(f[0]).containsKey(f[1])) {
					areas.get(f[0]).put(f[1], new LinkedHashMap<String, String>());
				}
				areas.get(f[0]).get(f[1]).put(f[2], f[3]);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViewById() {
		id_province = (ListView) findViewById(R.id.id_province);
		id_city = (ListView) findViewById(R.id.id_city);
		id_district = (ListView) findViewById(R.id.id_district);
	}

	@Override
	protected void initView() {
		show(id_province, areas.keySet());
		id_province.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = (String) parent.getItemAtPosition(position);
				show(id_city, areas.get(province).keySet());
				// Empties the district list so districts from the previous province cannot be
				// picked under the new one.
				show(id_district, new ArrayList<String>());
			}
		});
		id_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				city = (String) parent.getItemAtPosition(position);
				// Indexes with the province chosen by the earlier click.
				show(id_district, areas.get(province).get(city).keySet());
			}
		});
		id_district.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String district = (String) parent.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("ProviceName", province);
				data.putExtra("CityName", city);
				data.putExtra("DistrictName", district);
				// The zip code is the fourth field of the district's line; these extra keys must
				// match what the caller reads.
				data.putExtra("ZipCode", areas.get(province).get(city).get(district));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void show(ListView listView, Collection<String> names) {
		// Copies the keys into a list for ArrayAdapter; each call installs a new adapter in place
		// of the old one.
		List<String> items = new ArrayList<String>(names);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}
}

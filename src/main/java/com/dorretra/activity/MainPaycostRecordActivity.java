/*
 * Shows the past payment orders passed in as the "list" extra and toggles a no-data image and text
 * by whether that list is empty. Tapping a row opens MainPaycostRecordDetailActivity with that
 * order's propertyorderId.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dorretra.R;
import com.dorretra.adapter.MainPaycostRecordAdapter;
import com.dorretra.entity.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录
 */
public class MainPaycostRecordActivity extends Activity{
	TextView title,delete;
	TextView textnodata;
	ImageView imgnodata;
	private MainPaycostRecordAdapter adapter = null;
	ListView listpost;
	public static List<Property> orders = new ArrayList<Property>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_paycost_record_layout);
		listpost=(ListView)findViewById(R.id.listpost);
		textnodata=(TextView)findViewById(R.id.textnodata);
		imgnodata=(ImageView)findViewById(R.id.imgnodata);
		title=(TextView)findViewById(R.id.title);
		title.setText("缴费记录");
		delete=(TextView)findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		// The static field is replaced from the intent on each create, so it holds the list of the
		// most recently created record screen.
		orders=(List<Property>) getIntent().getSerializableExtra("list");
		if (orders.size() > 0) {
			imgnodata.setVisibility(View.GONE);
			textnodata.setVisibility(View.GONE);
		}else{
			imgnodata.setVisibility(View.VISIBLE);
			textnodata.setVisibility(View.VISIBLE);
		}
		adapter = new MainPaycostRecordAdapter(this, orders);
		listpost.setAdapter(adapter);
		listpost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(MainPaycostRecordActivity.this,MainPaycostRecordDetailActivity.class);
				// arg2 is the tapped row's position. It is used directly as an index into orders
				// because the list view has no header rows.
				intent.putExtra("propertyorderId",orders.get(arg2).getPropertyorderId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 点击事件
	 * @param v
	 */
	public void back(View v) {
		switch (v.getId()) {
			case R.id.imageback:
				finish();
				break;
			default:
				break;
		}
	}




	
}

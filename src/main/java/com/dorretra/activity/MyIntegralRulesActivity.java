/*
 * Static screen for the points rules: it only sets the shared header's title, hides its delete
 * text, and closes when imageback is clicked.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.dorretra.R;

/**
 * 积分规则(静态说明)
 */
public class MyIntegralRulesActivity extends Activity {
	TextView title, delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integral_rules_layut);
		title = (TextView) findViewById(R.id.title);
		title.setText("积分规则");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
	}

	public void back(View view) {
		switch (view.getId()) {
		case R.id.imageback:
			finish();
			break;
		}
	}
}

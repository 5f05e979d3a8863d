/*
 * Confirms a reservation and offers two ways on from it. One opens the order details for the
 * formId passed in by the launching intent. The other returns to MainActivity with fragid 1 and
 * closes this screen, and the back key takes the same route.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.dorretra.R;

public class MainReservationSuccessActivity extends Activity{
	TextView title,delete;
    String formId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_reservation_success_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("预约成功");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		// getStringExtra gives null when the intent carries no formId, and that null is passed on
		// unchanged to the details screen.
		formId=getIntent().getStringExtra("formId");
	}
	public void back(View view){
		switch (view.getId()) {
		case R.id.selectorder:
			// No finish here, so this screen stays underneath the order details.
			Intent intent = new Intent(MainReservationSuccessActivity.this,MyOrderDetailsActivity.class);
			intent.putExtra("formId", formId);
			startActivity(intent);
			break;
		case R.id.imageback:
			Intent intent1 = new Intent(MainReservationSuccessActivity.this,MainActivity.class);
			intent1.putExtra("fragid", 1);
			startActivity(intent1);
			// Finishing after the start means this screen cannot be returned to from MainActivity.
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back leads to MainActivity with fragid 1, the same as the on-screen back image, instead
		// of the previous screen; once a press, when the key goes down.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			Intent intent = new Intent(MainReservationSuccessActivity.this,MainActivity.class);
			intent.putExtra("fragid", 1);
			startActivity(intent);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

}

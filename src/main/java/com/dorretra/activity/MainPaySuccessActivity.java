/*
 * Shows a finished payment using the order number, amount and type passed as extras by
 * MainPaySubmitActivity. The back buttons and the back key all return to MainPaycostActivity, and
 * the view-order button opens the record detail screen. A paymentType of "1" is labelled as a
 * property fee and any other value as a water fee; MainPayWaterActivity sends "2", so its orders
 * get the water label.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingButton;
import com.example.dorretra.R;
import com.dorretra.adapter.MainPaycostDetailAdapter;
import com.dorretra.entity.Neighbors;

import java.util.ArrayList;
import java.util.List;

public class MainPaySuccessActivity extends Activity {

	TextView title;// 提示文字
	TextView delete,textfee,textorder,texttype;
	AbSlidingButton switchbutton;
	public static List<Neighbors> neighbors = new ArrayList<Neighbors>();
	private MainPaycostDetailAdapter adapter = null;
	String paymentType,totalFee,out_trade_no,propertyorderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_paysuccess_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("缴费成功");
		delete = (TextView) findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
		textfee = (TextView) findViewById(R.id.textfee);
		textorder = (TextView) findViewById(R.id.textorder);
		texttype= (TextView) findViewById(R.id.texttype);
		Intent intent =this.getIntent();
		paymentType =intent.getStringExtra("paymentType");
		out_trade_no =intent.getStringExtra("out_trade_no");
		totalFee =intent.getStringExtra("totalFee");
		propertyorderId=intent.getStringExtra("propertyorderId");
		// Order and fee are set first; if paymentType is null, equals throws and the catch leaves
		// the type label as laid out.
		try {
			textorder.setText(out_trade_no);
			textfee.setText(totalFee);		           
            if(paymentType.equals("1")){
            	texttype.setText("物业费");
            }else {
            	texttype.setText("水费");
				}
		} catch (Exception e) {
		}
	}

	/**
	 * Each handled button starts the next screen and then finishes this one, so the success page
	 * is removed from the back stack.
	 */
	public void back(View view) {
		switch (view.getId()) {
		case R.id.back1:
			Intent intent1 = new Intent(this,MainPaycostActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.imageback:
			Intent intent2 = new Intent(this,MainPaycostActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.seeorder:
			// Passes propertyorderId on to MainPaycostRecordDetailActivity.
			Intent intent = new Intent(this,MainPaycostRecordDetailActivity.class);
			intent.putExtra("propertyorderId", propertyorderId);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
    

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {	           
	      // Only the back key's down event redirects to MainPaycostActivity; every event is still
	      // passed to super, and its result is returned.
	      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
	      {	 	                
	    	  Intent intent =new Intent(MainPaySuccessActivity.this,MainPaycostActivity.class);              
	    	  startActivity(intent);
	    	  finish();
	      }	     
	      return super.dispatchKeyEvent(event);
	}
}

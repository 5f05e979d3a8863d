/*
 * Shows a payment-success screen titled "付款成功" with the delete view hidden. Its click handler
 * either closes the screen from the back image or opens MyEvaluationOrderActivity from the
 * evaluation button.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.dorretra.R;

public class MyPaySuccessActivity extends Activity {
     TextView title,delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pay_success_layout);
		title=(TextView)findViewById(R.id.title);
		title.setText("付款成功");
		delete=(TextView)findViewById(R.id.delete);
		delete.setVisibility(View.INVISIBLE);
	}
	
	public void back(View v){
		switch (v.getId()) {
		case R.id.imageback:
			finish();
			break;
        case R.id.evaluation:    //评价
        	// The evaluation screen opens on top, and this screen stays on the back stack.
        	Intent intent= new Intent(MyPaySuccessActivity.this, MyEvaluationOrderActivity.class);
        	startActivity(intent);
			break;
		default:
			break;
		}
	}
}

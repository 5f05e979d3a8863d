/*
 * Splash screen that plays a fade animation on the first launch and then opens
 * MyBindingHouseActivity. On later launches it goes straight on. A boolean "FIRST" in the
 * "dorretra" preferences records whether the animation has already played.
 */
package com.dorretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.example.dorretra.R;

/** 欢迎界面，实现基本的动画效果渐变效果 **/
public class WelcomeActivity extends Activity {

	private Animation animation;

	private View view;

	Intent intent = null;

	//是否是第一次运行软件，第一次运行时先播放动画，否则直接进入下一个界面

	SharedPreferences setting ;
	Boolean user_first;

	private int animationId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.welcome_layout, null);
		setContentView(view);


		intent = new Intent(this, MyBindingHouseActivity.class);
		setting = getSharedPreferences("dorretra", MODE_PRIVATE);
		// Defaults to true when the key is missing, so a fresh install plays the animation.
		user_first = setting.getBoolean("FIRST", true);
		 animationId = R.anim.welcome_myanimation;
		animation = AnimationUtils.loadAnimation(this, animationId);
		if (user_first) {
			view.startAnimation(animation);
		} else {
			
			// Later launches skip the animation, and finish removes the splash from the back
			// stack.
			startActivity(intent);
			finish();
		}

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				// FIRST is cleared only when the animation ends, so closing the app mid-animation
				// means it plays again next time.
				setting.edit().putBoolean("FIRST", false).commit();
				// 动画结束1秒后跳转
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						startActivity(intent);
						finish();
					}
				}, 1000);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}

		});
	}
}

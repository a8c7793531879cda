/*
 * Sends each of the two home buttons to its own screen through one shared click handler that
 * switches on the clicked view's id.
 */
package com.elmerio.imagevideohider.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elmerio.imagevideohider.R;

/**
 * The home screen after sign-in: opens the hidden images and the settings.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.hidden_images_bt).setOnClickListener(this);
		findViewById(R.id.settings_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons registered in onCreate reach this handler; any other id would fall
		// through and do nothing.
		switch (v.getId()) {
		case R.id.hidden_images_bt:
			startActivity(new Intent(getApplicationContext(), HiddenImagesActivity.class));
			break;
		case R.id.settings_bt:
			startActivity(new Intent(getApplicationContext(), SettingActivity.class));
			break;
		}
	}
}

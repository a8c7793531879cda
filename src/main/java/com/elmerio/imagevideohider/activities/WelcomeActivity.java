/*
 * Shows no layout of its own: it reads the registration flag and the lock type, starts the
 * matching screen and finishes at once, so it never stays in the back stack.
 */
package com.elmerio.imagevideohider.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elmerio.imagevideohider.utilities.MyPrefs;

/**
 * The launcher: sends a new user to sign-up, a signed-up one to the login of the saved lock type.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyPrefs myPrefs = new MyPrefs(this);
		Intent intent;
		if (!myPrefs.isRegister())
			intent = new Intent(getApplicationContext(), UserRegistrationActivity.class);
		else if (myPrefs.getPattern() == 0)
			intent = new Intent(getApplicationContext(), LoginScreenActivity.class);
		else
			intent = new Intent(getApplicationContext(), LoginPatternActivity.class);
		startActivity(intent);
		finish();
	}
}

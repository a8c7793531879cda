/*
 * Shows one passcode field whose keyboard follows the saved input type, letters or digits only. On
 * the button it compares the text with the saved password. An empty entry or a wrong one puts an
 * error on the field, and a match replaces this screen with the home screen.
 */
package com.elmerio.imagevideohider.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elmerio.imagevideohider.R;
import com.elmerio.imagevideohider.utilities.MyPrefs;

/**
 * Signs the user in with the saved passcode.
 */
public class LoginScreenActivity extends Activity {
	EditText passcode;
	Button login;
	MyPrefs myPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		myPrefs = new MyPrefs(this);
		passcode = (EditText) findViewById(R.id.login_passcode);
		login = (Button) findViewById(R.id.login_button);
		// Alphanumeric mode gets a text password type. The numeric type is masked through a
		// transformation method, because a plain number class would show the digits.
		if (myPrefs.isInputTypeAlphaNumeric())
			passcode.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		else {
			passcode.setInputType(InputType.TYPE_CLASS_NUMBER);
			passcode.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginUser();
			}
		});
	}

	private void loginUser() {
		if (passcode.getText().toString().equals(""))
			passcode.setError("Field should not be empty.");
		else if (!passcode.getText().toString().equals(myPrefs.getPassword())) {
			// The wrong entry is cleared so the next try starts from an empty field.
			passcode.setText("");
			passcode.setError("Wrong passcode.");
		} else {
			// Finishing before starting home keeps the login screen out of the back stack.
			finish();
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		}
	}
}

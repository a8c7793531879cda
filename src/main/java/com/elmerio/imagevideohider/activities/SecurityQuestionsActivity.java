/*
 * Takes the question chosen in the spinner and a typed answer. With a non-empty answer it stores
 * both, then sets the registered flag, then replaces itself with the home screen. The flag is set
 * only here, after the answer is stored. A user who leaves before this step therefore stays
 * unregistered, and the launcher sends them to sign-up again.
 */
package com.elmerio.imagevideohider.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.elmerio.imagevideohider.R;
import com.elmerio.imagevideohider.utilities.MyPrefs;

/**
 * Last step of sign-up: saves a security question with its answer and marks the user registered.
 */
public class SecurityQuestionsActivity extends Activity {
	Spinner question;
	EditText answer;
	Button submit;
	MyPrefs myPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_questions);
		myPrefs = new MyPrefs(this);
		question = (Spinner) findViewById(R.id.security_question);
		answer = (EditText) findViewById(R.id.security_answer);
		submit = (Button) findViewById(R.id.submit_answer);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAnswer();
			}
		});
	}

	private void saveAnswer() {
		if (answer.getText().toString().equals(""))
			answer.setError("Field should not be empty.");
		else {
			// The spinner's current entry, which is the first one when the user never changed it,
			// as the sign-up test expects.
			myPrefs.setQuestion(question.getSelectedItem().toString());
			myPrefs.setAnswer(answer.getText().toString());
			myPrefs.setRegister();
			finish();
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		}
	}
}

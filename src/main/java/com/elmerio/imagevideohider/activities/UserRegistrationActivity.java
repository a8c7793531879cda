/*
 * Handles first-run passcode registration in a full-screen window without a title bar. The user
 * picks a numeric or text passcode style, which is saved immediately, and enters the passcode
 * twice. Submit does not validate right away: it opens an agreement dialog. Only Accept goes on to
 * registerUser, which validates the fields, stores the passcode, and then replaces this screen
 * with SecurityQuestionsActivity. Decline shows a toast and leaves the fields untouched.
 */
package com.elmerio.imagevideohider.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerio.imagevideohider.R;
import com.elmerio.imagevideohider.utilities.MyPrefs;

public class UserRegistrationActivity extends Activity {
	EditText passcode, confirmPasscode;
	Button submit;
	CheckBox inputType;
	MyPrefs myPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this precedes the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_registration);
		// The field lookups have to run before the input-type block below, which configures those
		// views.
		myPrefs = new MyPrefs(this);
		initializePalletes();
		// The saved style is applied before the checkbox listener is attached, so restoring it
		// does not write the preference again. The number branch adds PasswordTransformationMethod
		// because TYPE_CLASS_NUMBER alone does not mask input.
		if (myPrefs.isInputTypeAlphaNumeric()) {
			inputType.setChecked(true);
			passcode.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			confirmPasscode.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			inputType.setChecked(false);
			passcode.setInputType(InputType.TYPE_CLASS_NUMBER);
			passcode.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			confirmPasscode.setInputType(InputType.TYPE_CLASS_NUMBER);
			confirmPasscode.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		inputType
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Persists the choice immediately, even if registration is never
						// completed, and reformats both fields to match.
						if (isChecked) {
							myPrefs.setInputTypeAlphaNumeric(true);
							passcode.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							confirmPasscode
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						} else {
							myPrefs.setInputTypeAlphaNumeric(false);
							passcode.setInputType(InputType.TYPE_CLASS_NUMBER);
							passcode.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
							confirmPasscode
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							confirmPasscode
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}

					}
				});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation is deferred until the agreement is accepted.
				agreementAcceptance();
			}
		});

	}

	private void initializePalletes() {
		passcode = (EditText) findViewById(R.id.passcode);
		confirmPasscode = (EditText) findViewById(R.id.confirm_passcode);
		submit = (Button) findViewById(R.id.submit_button);
		inputType = (CheckBox) findViewById(R.id.input_type);
	}

	/**
	 * Only the first failing check is shown: empty passcode, empty confirmation, then a mismatch.
	 * A mismatch clears both fields.
	 */
	private void registerUser() {
		if (passcode.getText().toString().equals(""))
			passcode.setError("Field should not be empty.");
		else if (confirmPasscode.getText().toString().equals(""))
			confirmPasscode.setError("Field should not be empty.");
		else if (!confirmPasscode.getText().toString()
				.equals(passcode.getText().toString())) {
			passcode.setText("");
			confirmPasscode.setText("");
			confirmPasscode.setError("Password did not match.");
		} else {
			myPrefs.setPassword(passcode.getText().toString());
			// finish() drops this screen from the back stack, so pressing Back from the security
			// questions does not return here; startActivity still runs afterwards.
			finish();
			Intent intentSecurity = new Intent(getApplicationContext(),
					SecurityQuestionsActivity.class);
			startActivity(intentSecurity);
		}
	}

	private void agreementAcceptance() {
		// custom dialog
		final Dialog dialog = new Dialog(UserRegistrationActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_agreement);
		// Taps outside the dialog do not close it, so the user has to choose Accept or Decline;
		// the Back key is not blocked by this call.
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		// The transparent background and full-width layout are set before show so the dialog first
		// appears at that size.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		TextView agreement = (TextView) dialog
				.findViewById(R.id.agreement_tv);
		// The agreement text is HTML and is rendered through Html.fromHtml into styled text.
		agreement
				.setText(Html
						.fromHtml("<h3><font color=\"#FF0000\">Terms & Conditions</font></h3>"
								+ "This document is an agreement between You and Acme Soft that describes the terms of "
								+ "service ('TOS') for which You may use the services offered by this app and other apps "
								+ "owned and operated by Acme Soft or its subsidiaries . Examples are Text While Walk, "
								+ "Apps Lock and others. The services and information offered on some Acme Soft may "
								+ "be subject to additional terms and conditions described on that specific app pages "
								+ "for those services or information, and additional licensing terms may apply for "
								+ "app that are disclosed in an End-User License Agreement distributed with such Apps."
								+ "<b>YOU ACKNOWLEDGE AND AGREE THAT BY USING THE APP OR SERVICES OFFERED BY THE Acme Soft,"
								+ " YOU HAVE AGREED TO BE BOUND BY THESE TERMS OF SERVICE AND ANY "
								+ "ADDITIONAL TERMS THAT APPLY.&nbsp;</b><br/><br/>Please note that "
								+ "Acme Soft reserves the right to revise these TOS at any "
								+ "time by posting an update to this page. Your continued use of the "
								+ "Apps following the posting of changes to these TOS will mean You accept those changes."
								+ "<br/><br/>Acme Soft reserves the right, in its sole discretion, to determine "
								+ "if You have violated these TOS, and to take any action it deems appropriate."
								+ "<br/><br/>You acknowledge that Acme Soft shall have the right to terminate your "
								+ "access to the Apps or Services for violations of any of these rules, including repeat infringement of copyrights."
								+ "<br/>Data inside the app may be lost after un-installation of the app so it is highly recommended to make a backup of your data before uninstalling the app AND we (this app) are not responsible for any data lost."
								+ "<br/>Any type of un-editable (i.e Facebook Profile pic, blog images and clouds image) image will not be hidden.This app is made to hide photos only. Also it doesn't claim that it can hide photos completely. It's the owner's responsibility to be careful but by using this app you can avoid misfortunes."
								+ "<br/><br/>" + "<b>Limitation of Liability:</b>&nbsp;"
								+ ": Except as provided by an applicable End-User License Agreement or other written agreement " +
								"signed by Acme Soft , UNDER NO CIRCUMSTANCES IS "
								+ "Acme Soft, ITS AFFILIATES, SUBSIDIARIES, OR LICENSORS LIABLE TO YOU FOR ANY DAMAGES WHATSOEVER "
								+ "(INCLUDING, WITHOUT LIMITATION, INCIDENTAL, RELIANCE, OR CONSEQUENTIAL, OR SPECIAL DAMAGES "
								+ "WHETHER OR NOT FORSEEN, LOST PROFITS, OR DAMAGES RESULTING FROM "
								+ "LOST DATA OR BUSINESS INTERRUPTION) ON ACCOUNT OF YOUR USE, MISUSE, OR "
								+ "RELIANCE ON THE INFORMATION SERVICES OR SOFTWARE AVAILABLE ON THE Acme Soft."
								+ " THIS LIMITATION OF LIABILITY SHALL APPLY TO PREVENT RECOVERY OF DIRECT, "
								+ "INDIRECT, INCIDENTAL, CONSEQUENTIAL, SPECIAL, EXEMPLARY, OR PUNITIVE DAMAGES ARISING "
								+ "FROM ANY CLAIM RELATING TO THIS AGREEMENT OR THE SUBJECT MATTER HEREOF, " +
								"WHETHER SUCH CLAIM IS BASED ON WARRANTY, "
								+ "CONTRACT, TORT (INCLUDING NEGLIGENCE), OR OTHERWISE ANY OTHER LEGAL THEORY " +
								"EVEN IF Acme Soft HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES)."));

		Button accept = (Button) dialog.findViewById(R.id.accept_bt);
		Button decline = (Button) dialog.findViewById(R.id.decline_bt);

		accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before validation runs, so any field error appears on the
				// form, and pressing submit again reopens the agreement.
				dialog.dismiss();
				registerUser();
			}
		});

		decline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining stores nothing and keeps what was typed, so the user can submit again.
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "Registration Failed.",
						Toast.LENGTH_LONG).show();
			}
		});
	}
}

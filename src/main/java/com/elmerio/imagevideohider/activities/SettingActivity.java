/*
 * Builds the settings screen for the app's lock and stores every change through MyPrefs. It covers
 * the passcode input style, a passcode change, the dialer number, numeric or pattern lock
 * selection, and hiding the launcher icon by disabling WelcomeActivity. onCreate looks up the
 * views, restores saved values into them, and only then attaches listeners, so restoring values
 * writes nothing back. An Appnext interstitial is created and loaded in onCreate.
 * mShowFullPageAdTask is posted ten seconds after each resume and cancelled on pause.
 */
package com.elmerio.imagevideohider.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.google.android.gms.ads.AdRequest;
import com.elmerio.imagevideohider.R;
import com.elmerio.imagevideohider.utilities.MyPrefs;

public class SettingActivity extends ActionBarActivity implements View.OnClickListener {
	CheckBox inputType, appHide;
	Button appHideBt, launcherBt, submit, changePass, selectLock,
			createPattern, saveDialNum;
	EditText dialNum, confirmPasscode, oldPasscode, newPasscode;
	LinearLayout llLauncher, llRadioGrp, llChangePass;
	MyPrefs myPrefs;
	/**
	 * Maps the stored lock type to a radio button: index 0 is the numeric button and index 1 is
	 * the pattern button, matching the values written by setPattern.
	 */
	int[] ids = new int[] { R.id.numeric, R.id.pattern };
	RadioGroup selectionLock;
	/**
	 * Created while the activity is being constructed on the main thread, so tasks posted here run
	 * on that thread.
	 */
	Handler handler = new Handler();
	Interstitial interstitial_Ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		interstitial_Ad = new Interstitial(this,
				"YOUR_APPNEXT_PLACEMENT_ID");

		interstitial_Ad.loadAd();
		interstitial_Ad.showAd();
		interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {

			@Override
			public void adLoaded() {

			}
		});

		/**
		 * Ad opened callback.
		 */
		interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {

			@Override
			public void adOpened() {

			}
		});

		/**
		 * Ad clicked callback.
		 */
		interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {

			@Override
			public void adClicked() {
			}
		});

		/**
		 * Ad closed callback.
		 */
		interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {

			// After an ad is closed, another is loaded so a later showAd has one ready.
			@Override
			public void onAdClosed() {
				System.out.println("adclosed");
				interstitial_Ad.loadAd();
			}
		});

		/**
		 * Ad error callback.
		 */
		interstitial_Ad.setOnAdErrorCallback(new OnAdError() {

			@Override
			public void adError(String error) {

			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Must exist before initPallets, which reads isPatternFrstTym to decide whether
		// createPattern is shown.
		myPrefs = new MyPrefs(getApplicationContext());

		initPallets();
		// The saved state is applied before setAppHide attaches its listener, so opening the
		// screen neither rewrites the preference nor changes the component state.
		appHide.setChecked(myPrefs.isAppIconHidden());
		dialNum.setText(myPrefs.getDialNum());
		setInputType();
		setInputTypeChangeListner();
		setAppHide();
		setLockType();
		addClickListners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 10 * 1000 = 10000 ms, so the ad task runs ten seconds after each resume unless the
		// activity pauses first.
		handler.postDelayed(mShowFullPageAdTask, 10 * 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the pending ad task so it never fires while the screen is paused; with the post
		// in onResume, at most one task is queued at a time.
		handler.removeCallbacks(mShowFullPageAdTask);

	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

	}

	private void setLockType() {
		// A stored value of 0 checks R.id.numeric and 1 checks R.id.pattern; any other value
		// throws ArrayIndexOutOfBoundsException. Checking before attaching the listener keeps this
		// restore from writing to prefs.
		selectionLock.check(ids[myPrefs.getPattern()]);
		selectionLock
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.numeric:
							myPrefs.setPattern(0);
							break;

						case R.id.pattern:
							// While no pattern exists, the user is told to create one, the create
							// button is revealed, and the selection snaps back to numeric. That
							// snap-back fires this listener again with R.id.numeric, which stores
							// 0.
							if (myPrefs.isPatternFrstTym()) {
								Toast.makeText(getApplicationContext(),
										"Please first create new pattern.",
										Toast.LENGTH_SHORT).show();
								createPattern.setVisibility(View.VISIBLE);
								selectionLock.check(ids[0]);
							} else
								myPrefs.setPattern(1);
							break;
						}

					}
				});
	}

	/**
	 * Applies the saved input style to the three passcode fields. The text branch gets masking
	 * from TYPE_TEXT_VARIATION_PASSWORD. The number branch has no password variation, so it sets
	 * PasswordTransformationMethod to mask the digits instead.
	 */
	private void setInputType() {
		if (myPrefs.isInputTypeAlphaNumeric()) {
			inputType.setChecked(true);
			oldPasscode.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPasscode.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			confirmPasscode.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			inputType.setChecked(false);
			oldPasscode.setInputType(InputType.TYPE_CLASS_NUMBER);
			oldPasscode
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			newPasscode.setInputType(InputType.TYPE_CLASS_NUMBER);
			newPasscode
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			confirmPasscode.setInputType(InputType.TYPE_CLASS_NUMBER);
			confirmPasscode
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

	}

	private void setInputTypeChangeListner() {
		inputType
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// Saves the new style first, then reformats the fields the same way
					// setInputType does, so the screen and the saved preference stay in step.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							myPrefs.setInputTypeAlphaNumeric(true);
							oldPasscode.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							newPasscode.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							confirmPasscode
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						} else {
							myPrefs.setInputTypeAlphaNumeric(false);
							oldPasscode
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							oldPasscode
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							newPasscode
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							newPasscode
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							confirmPasscode
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							confirmPasscode
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
	}

	private void setAppHide() {
		appHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean b) {
				// Reads isChecked from the checkbox itself, which equals b here; the preference is
				// written before the component state is changed.
				if (appHide.isChecked()) {
					myPrefs.setAppIconHidden(true);
					PackageManager pm = getPackageManager();
					ComponentName componentName = new ComponentName(
							getApplicationContext(), WelcomeActivity.class);
					// Disabling the WelcomeActivity component removes its launcher entry, and
					// re-enabling it restores the entry. DONT_KILL_APP keeps the running process,
					// and this screen, alive through the change.
					pm.setComponentEnabledSetting(componentName,
							PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);

				} else {
					myPrefs.setAppIconHidden(false);
					PackageManager pm = getPackageManager();
					ComponentName componentName = new ComponentName(
							getApplicationContext(), WelcomeActivity.class);
					pm.setComponentEnabledSetting(componentName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: empty old, empty new,
	 * empty confirm, wrong old passcode, then a mismatch between new and confirm.
	 */
	protected void changePassword() {
		if (oldPasscode.getText().toString().equals(""))
			oldPasscode.setError("Field should not be empty.");
		else if (newPasscode.getText().toString().equals(""))
			newPasscode.setError("Field should not be empty.");
		else if (confirmPasscode.getText().toString().equals(""))
			confirmPasscode.setError("Field should not be empty.");
		else if (!oldPasscode.getText().toString()
				.equals(myPrefs.getPassword())) {
			// A wrong old passcode clears all three fields, so nothing typed survives a failed
			// attempt.
			oldPasscode.setText("");
			newPasscode.setText("");
			confirmPasscode.setText("");
			oldPasscode.setError("Old password is wrong.");
		} else if (!confirmPasscode.getText().toString()
				.equals(newPasscode.getText().toString())) {
			// A mismatch clears only the new and confirm fields and keeps the old passcode that
			// was already verified.
			newPasscode.setText("");
			confirmPasscode.setText("");
			confirmPasscode.setError("Password did not match.");
		} else {
			myPrefs.setPassword(newPasscode.getText().toString());
			Toast.makeText(getApplicationContext(),
					"Password successfully changed.", Toast.LENGTH_LONG).show();
			oldPasscode.setText("");
			newPasscode.setText("");
			confirmPasscode.setText("");
		}
	}

	/**
	 * An empty number is rejected first; otherwise the length must be at least 4, so "123" is
	 * refused and "1234" is saved.
	 */
	protected void changeDialNum() {
		if (dialNum.getText().toString().equalsIgnoreCase("")) {
			Toast.makeText(getApplicationContext(),
					"Dialer number can not be empty.", Toast.LENGTH_SHORT)
					.show();
		} else if (dialNum.getText().length() < 4) {
			Toast.makeText(getApplicationContext(),
					"Dialer number can not be less than 4 digits.",
					Toast.LENGTH_SHORT).show();
		} else {
			myPrefs.setDialNum(dialNum.getText().toString());
			Toast.makeText(getApplicationContext(),
					"Dialer number changed successfully.",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void initPallets() {
		selectionLock = (RadioGroup) findViewById(R.id.selection_lock);
		selectLock = (Button) findViewById(R.id.select_type);
		changePass = (Button) findViewById(R.id.changePass);
		llChangePass = (LinearLayout) findViewById(R.id.ll_change_pass);
		oldPasscode = (EditText) findViewById(R.id.old_passcode);
		newPasscode = (EditText) findViewById(R.id.new_passcode);
		confirmPasscode = (EditText) findViewById(R.id.confirm_new_passcode);
		submit = (Button) findViewById(R.id.submit_new_passcode);
		inputType = (CheckBox) findViewById(R.id.input_type_new_passcode);
		appHide = (CheckBox) findViewById(R.id.app_hide_check);
		dialNum = (EditText) findViewById(R.id.dialor_num);
		saveDialNum = (Button) findViewById(R.id.save_chnge_dialor_num);
		appHideBt = (Button) findViewById(R.id.app_hide);
		launcherBt = (Button) findViewById(R.id.launcher_num);
		llLauncher = (LinearLayout) findViewById(R.id.ll_launcher);

		createPattern = (Button) findViewById(R.id.create_pattern);
		llRadioGrp = (LinearLayout) findViewById(R.id.ll_radiogroup);

		// The create-pattern button starts hidden while no pattern exists; the lock-type listener
		// reveals it when the user tries to pick pattern lock.
		if (myPrefs.isPatternFrstTym())
			createPattern.setVisibility(View.GONE);

	}

	private void addClickListners() {
		submit.setOnClickListener(this);
		saveDialNum.setOnClickListener(this);
		createPattern.setOnClickListener(this);
		changePass.setOnClickListener(this);
		selectLock.setOnClickListener(this);
		launcherBt.setOnClickListener(this);
		appHideBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Most buttons here toggle a panel between VISIBLE and GONE; only submit, save and
		// create-pattern perform an action.
		switch (v.getId()) {
		case R.id.select_type:
			if (llRadioGrp.getVisibility() == View.VISIBLE)
				llRadioGrp.setVisibility(View.GONE);
			else
				llRadioGrp.setVisibility(View.VISIBLE);

			break;
		case R.id.create_pattern:
			Intent iCreateP = new Intent(getApplicationContext(),
					PatternCreationActivity.class);
			startActivity(iCreateP);
			break;
		case R.id.changePass:
			if (llChangePass.getVisibility() == View.VISIBLE)
				llChangePass.setVisibility(View.GONE);
			else
				llChangePass.setVisibility(View.VISIBLE);
			break;
		case R.id.submit_new_passcode:
			changePassword();
			break;
		case R.id.app_hide:
			// Toggles the hide-icon checkbox itself rather than a surrounding layout.
			if (appHide.getVisibility() == View.VISIBLE)
				appHide.setVisibility(View.GONE);
			else
				appHide.setVisibility(View.VISIBLE);
			break;
		case R.id.launcher_num:
			if (llLauncher.getVisibility() == View.VISIBLE)
				llLauncher.setVisibility(View.GONE);
			else
				llLauncher.setVisibility(View.VISIBLE);
			break;
		case R.id.save_chnge_dialor_num:
			changeDialNum();
			break;
		}
	}

	/**
	 * Posted from onResume. It hops to the UI thread through runOnUiThread before touching the
	 * interstitial.
	 */
	Runnable mShowFullPageAdTask = new Runnable() {
		@Override
		public void run() {
			SettingActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Shows the ad at once if one is already loaded; otherwise the adLoaded
					// callback below shows it when loading finishes.
					interstitial_Ad.loadAd();
					if (interstitial_Ad.isAdLoaded()) {
						interstitial_Ad.showAd();
					}
					// These setters replace the callbacks registered in onCreate, so after this
					// task has run, closing an ad no longer starts a reload.
					interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {

						@Override
						public void adLoaded() {
							if (interstitial_Ad.isAdLoaded()) {
								interstitial_Ad.showAd();
							}
						}
					});

					/**
					 * Ad opened callback.
					 */
					interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {

						@Override
						public void adOpened() {

						}
					});

					/**
					 * Ad clicked callback.
					 */
					interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {

						@Override
						public void adClicked() {

						}

					});

					/**
					 * Ad closed callback.
					 */
					interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {

						@Override
						public void onAdClosed() {

						}

					});

					/**
					 * Ad error callback.
					 */
					interstitial_Ad.setOnAdErrorCallback(new OnAdError() {

						@Override
						public void adError(String error) {
						}

					});
				}
			});

		}
	};

}

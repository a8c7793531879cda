/*
 * Reuses the pattern screen and turns each submit into one step. The first non-empty pattern is
 * kept, and the second must equal it before it is saved and the screen closes. An empty pattern or
 * a different one restarts from the first draw.
 */
package com.elmerio.imagevideohider.activities;

import android.widget.Toast;

/**
 * Creates the pattern on LoginPatternActivity's grid: drawn once, then again to confirm.
 */
public class PatternCreationActivity extends LoginPatternActivity {
	/**
	 * Null until a first pattern is drawn, and set back to null on an empty entry or a mismatch.
	 */
	String firstPattern;

	@Override
	protected void checkPattern(String entered) {
		String message;
		if (entered.equals("")) {
			firstPattern = null;
			message = "Pattern should not be empty.";
		} else if (firstPattern == null) {
			firstPattern = entered;
			message = "Draw the pattern again to confirm.";
		} else if (!firstPattern.equals(entered)) {
			firstPattern = null;
			message = "Pattern did not match.";
		} else {
			myPrefs.setPatternCode(entered);
			myPrefs.setPatternFrstTym(false);
			message = "Pattern saved.";
			finish();
		}
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}

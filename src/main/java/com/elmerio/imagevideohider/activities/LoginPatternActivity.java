/*
 * Turns taps on the grid's cells into a string of cell indices in tap order, and compares that
 * string with the saved pattern code on submit. A match finishes this screen and opens the home
 * screen; a miss shows a toast and waits for another try. A selected cell ignores further taps, so
 * each dot counts once per attempt. Submit clears both the collected text and the cell selection
 * before calling checkPattern, so an override of checkPattern always sees one whole attempt and
 * the next attempt starts from an empty grid.
 */
package com.elmerio.imagevideohider.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elmerio.imagevideohider.R;
import com.elmerio.imagevideohider.utilities.MyPrefs;

/**
 * Signs the user in with the saved pattern, the nine dots of the grid tapped in order. The grid
 * and its taps are shared with PatternCreationActivity.
 */
public class LoginPatternActivity extends Activity {
	ViewGroup patternGrid;
	/**
	 * Holds the current attempt, for example taps on cells 0, 4 and 8 build "048".
	 */
	StringBuilder pattern = new StringBuilder();
	MyPrefs myPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern);
		myPrefs = new MyPrefs(this);
		patternGrid = (ViewGroup) findViewById(R.id.pattern_grid);
		for (int i = 0; i < patternGrid.getChildCount(); i++) {
			// Copied into a final local so that each listener keeps its own cell index.
			final int dot = i;
			patternGrid.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skipping an already selected cell stops a dot from being entered twice in
					// one attempt.
					if (!v.isSelected()) {
						v.setSelected(true);
						pattern.append(dot);
					}
				}
			});
		}
		findViewById(R.id.submit_pattern).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String entered = pattern.toString();
				// The reset comes before the check, so the next attempt starts empty whatever
				// checkPattern does.
				pattern.setLength(0);
				for (int i = 0; i < patternGrid.getChildCount(); i++)
					patternGrid.getChildAt(i).setSelected(false);
				checkPattern(entered);
			}
		});
	}

	/**
	 * Protected so that PatternCreationActivity can replace the comparison with its
	 * create-and-confirm steps.
	 */
	protected void checkPattern(String entered) {
		if (entered.equals(myPrefs.getPatternCode())) {
			// Finishing before starting home keeps this lock screen out of the back stack.
			finish();
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		} else
			Toast.makeText(getApplicationContext(), "Wrong pattern.",
					Toast.LENGTH_SHORT).show();
	}
}

/*
 * Covers the launcher's routing, sign-up, passcode and pattern login, the home buttons with Up
 * navigation, and the secret dial code, all under Robolectric. Its static helpers are shared with
 * the other test classes. launch runs the launcher and builds whatever it started, and follow
 * builds the next started activity from its own intent. type and drawPattern act on fields and on
 * the pattern grid, and prefs reads and writes the same stored settings the screens use. Apart
 * from the launcher and home, screens are only built from intents the app started, so each test
 * also checks which screen the app opened.
 */
package com.elmerio.imagevideohider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmerio.imagevideohider.R;
import com.elmerio.imagevideohider.utilities.MyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Builds the activity that the app started last, after checking it is the expected one. */
    static <T extends Activity> T follow(Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent keeps any extras the starting screen put on it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Activity launch() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Peeking leaves the intent queued so that follow can take it once the class is known.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        try {
            // The class is loaded by name because the launcher's choice is only known at run time.
            return follow(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static EditText type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText(text);
        return field;
    }

    static MyPrefs prefs() {
        // A fresh MyPrefs on the test application sees the same stored values as the screens.
        return new MyPrefs(RuntimeEnvironment.getApplication());
    }

    /**
     * Taps each listed cell and then submits; with no dots listed it submits an empty pattern.
     */
    static void drawPattern(Activity activity, int... dots) {
        for (int dot : dots)
            ((ViewGroup) activity.findViewById(R.id.pattern_grid)).getChildAt(dot).performClick();
        activity.findViewById(R.id.submit_pattern).performClick();
    }

    @Test
    public void launcherRoutesByRegistrationAndLockType() {
        // With nothing stored the launcher goes to sign-up. Registered with lock type 0 it goes to
        // passcode login, and with lock type 1 to pattern login.
        assertTrue(launch() instanceof UserRegistrationActivity);
        prefs().setRegister();
        assertTrue(launch() instanceof LoginScreenActivity);
        prefs().setPattern(1);
        assertTrue(launch() instanceof LoginPatternActivity);
    }

    private Dialog submitRegistration(Activity registration, String passcode, String confirm) {
        type(registration, R.id.passcode, passcode);
        type(registration, R.id.confirm_passcode, confirm);
        registration.findViewById(R.id.submit_button).performClick();
        // Submitting is expected to show a dialog whose accept and decline buttons the tests
        // press.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signUpSavesPasscodeAndQuestionThenOpensHome() {
        Activity registration = launch();
        // Accepting stores the passcode but leaves the user unregistered until the security answer
        // is saved.
        submitRegistration(registration, "1234", "1234").findViewById(R.id.accept_bt).performClick();
        assertEquals("1234", prefs().getPassword());
        assertFalse(prefs().isRegister());

        Activity questions = follow(SecurityQuestionsActivity.class);
        questions.findViewById(R.id.submit_answer).performClick();
        assertEquals("Field should not be empty.",
                ((EditText) questions.findViewById(R.id.security_answer)).getError().toString());
        type(questions, R.id.security_answer, "Rex");
        questions.findViewById(R.id.submit_answer).performClick();

        follow(MainActivity.class);
        assertTrue(questions.isFinishing());
        assertTrue(prefs().isRegister());
        assertEquals("Rex", prefs().getAnswer());
        // The spinner was never changed, so its first entry is the stored question.
        assertEquals(questions.getResources().getStringArray(R.array.security_questions)[0],
                prefs().getQuestion());
    }

    @Test
    public void signUpRefusesDeclineEmptyAndMismatch() {
        Activity registration = launch();
        // Declining only shows a toast.
        submitRegistration(registration, "1234", "1234").findViewById(R.id.decline_bt).performClick();
        assertEquals("Registration Failed.", ShadowToast.getTextOfLatestToast());

        submitRegistration(registration, "", "1234").findViewById(R.id.accept_bt).performClick();
        assertEquals("Field should not be empty.",
                ((EditText) registration.findViewById(R.id.passcode)).getError().toString());

        submitRegistration(registration, "1234", "4321").findViewById(R.id.accept_bt).performClick();
        EditText confirm = (EditText) registration.findViewById(R.id.confirm_passcode);
        assertEquals("Password did not match.", confirm.getError().toString());
        // A mismatch clears the confirm field as well as setting its error.
        assertEquals("", confirm.getText().toString());

        // None of the refused attempts stored a passcode or started another screen.
        assertEquals("", prefs().getPassword());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passcodeLoginRefusesEmptyAndWrong() {
        prefs().setRegister();
        prefs().setPassword("1234");
        Activity login = launch();
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Field should not be empty.",
                ((EditText) login.findViewById(R.id.login_passcode)).getError().toString());
        // A wrong passcode clears the field and opens nothing.
        EditText field = type(login, R.id.login_passcode, "9999");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(login, R.id.login_passcode, "1234");
        login.findViewById(R.id.login_button).performClick();
        follow(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void patternLoginRefusesWrongPattern() {
        prefs().setRegister();
        prefs().setPattern(1);
        // The stored code 0148 matches dots 0, 1, 4 and 8 in that order; the first try leaves out
        // 8.
        prefs().setPatternCode("0148");
        Activity login = launch();
        drawPattern(login, 0, 1, 4);
        assertEquals("Wrong pattern.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        drawPattern(login, 0, 1, 4, 8);
        follow(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    private void assertUpGoesHome(Activity screen) {
        // The home menu item must be handled, and the screen's declared parent must be the home
        // activity.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
    }

    @Test
    public void homeOpensGalleryAndSettingsAndUpComesBack() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.hidden_images_bt).performClick();
        assertUpGoesHome(follow(HiddenImagesActivity.class));
        home.findViewById(R.id.settings_bt).performClick();
        assertUpGoesHome(follow(SettingActivity.class));
    }

    /**
     * Sends an ordered outgoing-call broadcast with the number as the initial result data. It
     * returns the result data left after every receiver has run, which is null when a receiver
     * cancelled the call.
     */
    private String dial(String number) {
        final String[] result = new String[1];
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // The final receiver passed here runs last and records what the app's receivers left
        // behind.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        // Delivers the queued broadcast before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void secretDialCodeCancelsCallAndOpensLogin() {
        // An ordinary number passes through unchanged and opens nothing.
        assertEquals("0123456", dial("0123456"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The code with a space inside still matches: the call is cancelled and passcode login
        // opens.
        assertNull(dial("*55 55#"));
        follow(LoginScreenActivity.class);
        prefs().setPattern(1);
        // After switching to pattern lock, the same code opens the pattern login instead.
        assertNull(dial("*5555#"));
        follow(LoginPatternActivity.class);
    }
}

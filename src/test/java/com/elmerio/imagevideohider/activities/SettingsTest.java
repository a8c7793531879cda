/*
 * Checks the settings screen under Robolectric, opened from the home screen the way a user reaches
 * it. It covers changing the passcode, and the passcode input type that the registration and login
 * screens read back. It also covers hiding the launcher icon, the dial code, and switching to
 * pattern lock only after a pattern has been created. State passes between screens through
 * MyPrefs, using SignInTest's helpers, so each setting is judged by the stored value or by what a
 * later screen shows.
 */
package com.elmerio.imagevideohider.activities;

import static com.elmerio.imagevideohider.activities.SignInTest.drawPattern;
import static com.elmerio.imagevideohider.activities.SignInTest.follow;
import static com.elmerio.imagevideohider.activities.SignInTest.prefs;
import static com.elmerio.imagevideohider.activities.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elmerio.imagevideohider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The input type a passcode field gets in alphanumeric mode; numeric mode uses
     * TYPE_CLASS_NUMBER alone.
     */
    private static final int TEXT_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private SettingActivity open() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.settings_bt).performClick();
        return follow(SettingActivity.class);
    }

    /**
     * Fills all three fields and submits. It returns the confirm field, because a mismatch error
     * is set there.
     */
    private EditText changePassword(Activity settings, String old, String passcode, String confirm) {
        type(settings, R.id.old_passcode, old);
        type(settings, R.id.new_passcode, passcode);
        EditText confirmField = type(settings, R.id.confirm_new_passcode, confirm);
        settings.findViewById(R.id.submit_new_passcode).performClick();
        return confirmField;
    }

    @Test
    public void changesPasscodeRefusingEmptyWrongOldAndMismatch() {
        prefs().setPassword("1234");
        SettingActivity settings = open();
        // The change form stays hidden until its row is clicked.
        settings.findViewById(R.id.changePass).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_change_pass).getVisibility());

        // Each refused attempt is checked by the error on the field it concerns, and the stored
        // passcode stays 1234 through all three.
        changePassword(settings, "", "5555", "5555");
        assertEquals("Field should not be empty.", settings.oldPasscode.getError().toString());
        changePassword(settings, "9999", "5555", "5555");
        assertEquals("Old password is wrong.", settings.oldPasscode.getError().toString());
        EditText confirm = changePassword(settings, "1234", "5555", "6666");
        assertEquals("Password did not match.", confirm.getError().toString());
        assertEquals("1234", prefs().getPassword());

        changePassword(settings, "1234", "5555", "5555");
        assertEquals("Password successfully changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("5555", prefs().getPassword());
        // An old passcode other than the stored 5555 is refused as well, so the stored value does
        // not change.
        changePassword(settings, "YOUR_MASTER_PASSWORD", "7777", "7777");
        assertEquals("5555", prefs().getPassword());
    }

    @Test
    public void inputTypeIsKeptForTheNextScreen() {
        SettingActivity settings = open();
        // Numeric is the default before anything is chosen.
        assertEquals(InputType.TYPE_CLASS_NUMBER, settings.oldPasscode.getInputType());
        ((CheckBox) settings.findViewById(R.id.input_type_new_passcode)).setChecked(true);
        assertEquals(TEXT_PASSWORD, settings.newPasscode.getInputType());

        // Registration and login are built fresh through the launcher, so they show the stored
        // choice. The registration checkbox comes up ticked, and both passcode fields use the text
        // password type.
        Activity registration = SignInTest.launch();
        assertTrue(((CheckBox) registration.findViewById(R.id.input_type)).isChecked());
        assertEquals(TEXT_PASSWORD, ((EditText) registration.findViewById(R.id.passcode)).getInputType());
        // The registered flag makes the launcher route to passcode login instead of sign-up.
        prefs().setRegister();
        Activity login = SignInTest.launch();
        assertEquals(TEXT_PASSWORD, ((EditText) login.findViewById(R.id.login_passcode)).getInputType());

        ((CheckBox) settings.findViewById(R.id.input_type_new_passcode)).setChecked(false);
        // Unticking stores numeric again, and a newly launched login picks it up.
        login = SignInTest.launch();
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) login.findViewById(R.id.login_passcode)).getInputType());
    }

    @Test
    public void hidesAndShowsTheLauncherIcon() {
        SettingActivity settings = open();
        PackageManager pm = settings.getPackageManager();
        ComponentName launcher = new ComponentName(settings, WelcomeActivity.class);
        // Ticking the box disables the launcher component, and a settings screen opened afterwards
        // shows the box ticked from the stored flag.
        settings.findViewById(R.id.app_hide).performClick();
        settings.appHide.setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
        assertTrue(open().appHide.isChecked());

        // Unticking enables the launcher again and clears the stored flag.
        settings.appHide.setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
        assertFalse(prefs().isAppIconHidden());
    }

    @Test
    public void changesDialCodeRefusingEmptyAndShort() {
        SettingActivity settings = open();
        // *5555# is the stored dial code before any change.
        assertEquals("*5555#", settings.dialNum.getText().toString());
        settings.findViewById(R.id.launcher_num).performClick();
        // Each case lists the input, the expected toast and the stored code afterwards. The empty
        // and three-character inputs are refused and leave *5555#, and the five-character one is
        // saved.
        String[][] cases = {{"", "Dialer number can not be empty.", "*5555#"},
                {"*12", "Dialer number can not be less than 4 digits.", "*5555#"},
                {"#1234", "Dialer number changed successfully.", "#1234"}};
        for (String[] item : cases) {
            settings.dialNum.setText(item[0]);
            settings.findViewById(R.id.save_chnge_dialor_num).performClick();
            assertEquals(item[1], ShadowToast.getTextOfLatestToast());
            assertEquals(item[2], prefs().getDialNum());
        }
    }

    @Test
    public void patternLockNeedsAPatternCreatedFirst() {
        SettingActivity settings = open();
        settings.findViewById(R.id.select_type).performClick();
        RadioGroup lock = settings.selectionLock;
        assertEquals(View.GONE, settings.createPattern.getVisibility());
        // Choosing pattern before any pattern exists is refused with a toast. The group snaps back
        // to numeric, and the stored lock type stays 0.
        lock.check(R.id.pattern);
        assertEquals("Please first create new pattern.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.numeric, lock.getCheckedRadioButtonId());
        assertEquals(0, prefs().getPattern());

        // performClick fires the listener even though the button is not visible.
        settings.createPattern.performClick();
        Activity creation = follow(PatternCreationActivity.class);
        // An empty submit gives the empty toast. Drawing 048 and then 047 is a mismatch and resets
        // the steps, so 048 must be drawn twice more before the screen finishes.
        drawPattern(creation);
        assertEquals("Pattern should not be empty.", ShadowToast.getTextOfLatestToast());
        drawPattern(creation, 0, 4, 8);
        drawPattern(creation, 0, 4, 7);
        assertEquals("Pattern did not match.", ShadowToast.getTextOfLatestToast());
        drawPattern(creation, 0, 4, 8);
        drawPattern(creation, 0, 4, 8);
        assertTrue(creation.isFinishing());

        // With a pattern saved, choosing pattern now sticks and stores lock type 1.
        lock.check(R.id.pattern);
        assertEquals(1, prefs().getPattern());
        prefs().setRegister();
        Activity login = SignInTest.launch();
        assertTrue(login instanceof LoginPatternActivity);
        // The new pattern login accepts the same three dots and opens home.
        drawPattern(login, 0, 4, 8);
        follow(MainActivity.class);
    }

    @Test
    public void adStandInLetsGalleryAndSettingsRun() {
        SettingActivity settings = open();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.hidden_images_bt).performClick();
        Activity gallery = follow(HiddenImagesActivity.class);
        // Runs 11 seconds' worth of queued main-looper work; both screens must still be open
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(settings.isFinishing());
        assertFalse(gallery.isFinishing());
    }
}

/*
 * Wraps one private SharedPreferences file of login and setup settings, with a getter and setter
 * pair per key. Each getter reads its key with a fixed fallback, so a fresh install reads as
 * unregistered, with no password, passcode mode and the default dial code. Each setter opens a new
 * editor, writes one key and commits synchronously before returning. Callers such as the launch
 * receiver build a new instance per use and read the same stored file.
 */
package com.elmerio.imagevideohider.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefs {

    /**
     * File name given to getSharedPreferences. Renaming it leaves every value stored under the old
     * name unread.
     */
    private final String DB_NAME = "ImageAndVideoHiderDataB";
    private String IS_REGISTER = "isRegister";
    private String PASSWORD = "password";
    private String SECURITY_QUESTION = "securityQuestion";
    private String SEQURITY_ANSWER = "securityAnswer";
    private String IS_INPUT_TYPE_ALPHA_NUMERIC = "";
    private String IS_RATE = "isRate";
    private String PATTERN = "pattern";
    private String PATTERN_CODE = "patternCode";
    private String APP_ICON_HIDE = "appIconHidden";
    private String DIAL_NUM = "dialNum";
    private String PATTERN_FIRST_TIME = "patternFrstTym";
    private final String POLICY_READ = "policyRead";
    /**
     * Loaded once in the constructor, and used by every getter and setter.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Replaced on each setter call, so no pending edit is shared between two setters.
     */
    private SharedPreferences.Editor spEditor;
    private Context context;


    /**
     * MODE_PRIVATE limits the file to this app.
     */
    public MyPrefs(Context context) {

        this.context = context;
        sharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
    }

    public boolean isRegister() {

        // Stays false until setRegister runs, which only ever writes true.
        return sharedPreferences.getBoolean(IS_REGISTER, false);
    }

    public void setRegister() {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(IS_REGISTER, true);
        spEditor.commit();
    }

    public boolean isRate() {

        return sharedPreferences.getBoolean(IS_RATE, false);
    }

    public void setRate() {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(IS_RATE, true);
        spEditor.commit();
    }

    public boolean isInputTypeAlphaNumeric() {

        return sharedPreferences.getBoolean(IS_INPUT_TYPE_ALPHA_NUMERIC, false);
    }

    public void setInputTypeAlphaNumeric(boolean isInputTypeAlphaNumeric) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(IS_INPUT_TYPE_ALPHA_NUMERIC, isInputTypeAlphaNumeric);
        spEditor.commit();
    }

    public String getPassword() {

        // Returns an empty string until a password is stored.
        return sharedPreferences.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(PASSWORD, password);
        spEditor.commit();
    }

    public String getQuestion() {

        return sharedPreferences.getString(SECURITY_QUESTION, "");
    }

    public void setQuestion(String question) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(SECURITY_QUESTION, question);
        spEditor.commit();
    }

    public String getAnswer() {

        return sharedPreferences.getString(SEQURITY_ANSWER, "");
    }

    public void setAnswer(String answer) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(SEQURITY_ANSWER, answer);
        spEditor.commit();
    }

    public int getPattern() {

        // Zero means passcode login, and the launch receiver opens the pattern screen for any
        // other value.
        return sharedPreferences.getInt(PATTERN, 0);
    }

    public void setPattern(int pattern) {
        spEditor = sharedPreferences.edit();
        spEditor.putInt(PATTERN, pattern);
        spEditor.commit();
    }

    public String getPatternCode() {

        return sharedPreferences.getString(PATTERN_CODE, "");
    }

    public void setPatternCode(String patternCode) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(PATTERN_CODE, patternCode);
        spEditor.commit();
    }

    public boolean isAppIconHidden() {

        return sharedPreferences.getBoolean(APP_ICON_HIDE, false);
    }

    public void setAppIconHidden(boolean appIconHidden) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(APP_ICON_HIDE, appIconHidden);
        spEditor.commit();
    }

    public String getDialNum() {

        // Falls back to *5555# until setDialNum stores another code. The receiver compares it with
        // the dialed number after removing spaces from the dialed side only.
        return sharedPreferences.getString(DIAL_NUM, "*5555#");
    }

    public void setDialNum(String dialNum) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(DIAL_NUM,dialNum);
        spEditor.commit();
    }

    public boolean isPatternFrstTym() {

        // Defaults to true, unlike the other flags, so a fresh install reads as a first pattern
        // setup until false is stored.
        return sharedPreferences.getBoolean(PATTERN_FIRST_TIME, true);
    }

    public void setPatternFrstTym(boolean patternFrstTym) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(PATTERN_FIRST_TIME,patternFrstTym);
        spEditor.commit();
    }

    public boolean isPolicyRead() {
        // Stays false until setPolicyRead(true) is stored.
        return sharedPreferences.getBoolean(POLICY_READ, false);
    }

    public void setPolicyRead(boolean isPolicyRead) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(POLICY_READ, isPolicyRead);
        spEditor.commit();
    }
}

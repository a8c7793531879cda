/*
 * Watches outgoing calls and, when the dialed number equals the stored dial code, opens a login
 * screen picked by the saved login mode and cancels that call. Any other number passes through
 * untouched.
 */
package com.elmerio.imagevideohider.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmerio.imagevideohider.activities.LoginPatternActivity;
import com.elmerio.imagevideohider.activities.LoginScreenActivity;
import com.elmerio.imagevideohider.utilities.MyPrefs;

public class AppLaunchReceiver extends BroadcastReceiver {

    Context context;
    Intent iLaunchApp;

    MyPrefs myPrefs;
    String dialNum;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        myPrefs = new MyPrefs(context);

        // Only the outgoing-call broadcast is handled, and every other action is ignored.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

            dialNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            // Spaces are stripped from the dialed side only, so "*5555 #" matches the default
            // "*5555#".
            if (dialNum.replace(" ","").equals(myPrefs.getDialNum())) {


                if(myPrefs.getPattern()==0){

                    iLaunchApp = new Intent(context, LoginScreenActivity.class);
                }
                else {

                    iLaunchApp = new Intent(context, LoginPatternActivity.class);
                }


                // NEW_TASK is needed to start an activity from a receiver context, and
                // EXCLUDE_FROM_RECENTS keeps the login screen out of the recents list.
                iLaunchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                );
                context.startActivity(iLaunchApp);
                // Cancels the outgoing call for the secret dial code
                setResultData(null);

            }

        }


    }
}

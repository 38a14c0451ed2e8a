/*
 * Reacts to phone-state broadcasts by sending key codes through MainActivity.sendKey. In the
 * ringing state it can send "27" and then "30", and in the idle state "27" and then "29". Each key
 * has its own flag in MainActivity.Settings.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver
{
    Context context=null;
    /**
     * Holds the value returned by the latest sendKey call and starts at 100.
     */
    int lastResult=100;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();

        // A broadcast without extras carries no state, so no key is sent.
        if(bundle==null)
        {
            return;
        }

        MainActivity main=new MainActivity();

        String state = bundle.getString(TelephonyManager.EXTRA_STATE);
        // The state is compared case-insensitively, and a null state skips both branches.
        if ((state != null) && (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)))
        {
            String incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            if(MainActivity.Settings.ringingSendKey27)
            {
                try {
                    // The sleep runs on the receiving thread: 100 ms before the first key and 400
                    // ms before the second. With both flags set, the two keys go out about 500 ms
                    // apart, plus the time sendKey takes.
                    Thread.sleep(100);
                    lastResult = main.sendKey("27");
                }

                catch(InterruptedException ex) {
                    // An interrupted sleep skips only that key, and the next flag is still
                    // checked.
                    ex.printStackTrace();
                }
            }

            if(MainActivity.Settings.ringingSendKey30)
            {
                try {
                    Thread.sleep(400);
                    lastResult = main.sendKey("30");
                }

                catch(InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }

        if((state != null) && (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)))
        {
            String incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            if(MainActivity.Settings.idleSendKey27)
            {
                try {
                    Thread.sleep(100);
                    lastResult = main.sendKey("27");
                }

                catch(InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            if(MainActivity.Settings.idleSendKey29)
            {
                try {
                    Thread.sleep(400);
                    lastResult = main.sendKey("29");
                }

                catch(InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}

/*
 * Runs a sleep countdown that is started with a number of minutes or resumed from saved
 * preferences. onStartCommand builds a SleepTimer that ticks every second. Each tick publishes the
 * remaining time in MainActivity.timerState, broadcasts whole minutes and saves the time every
 * saveIntervalSeconds; onFinish clears the saved values, broadcasts "finished", calls
 * MainActivity.onSleepTimerFinished and stops the service. Bound clients reach the service through
 * ServiceBinder to call stopTimer or broadcastRemaining. prefsEditor is only set in onStartCommand
 * and stopTimer, so the timer callbacks need onStartCommand to have run first.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class SleepService extends Service{
    Context context;
    CountDownTimer timer = null;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int sleepStep=4;
    long lastValue = 0;
    /**
     * Fallback in milliseconds when a saved-time preference is missing.
     */
    long defaultTimerValue = 30000;
    /**
     * The "countdown" extra carries either a minute count or "finished".
     */
    Intent countdownIntent = new Intent("com.example.remotes.sam_voice_remote.countdown_br");
    int remainingMinutes = 0;
    long timerDuration = 0;
    long saveIntervalSeconds = 10;
    long destroyTimerValue,intervalTimerValue;

    public class ServiceBinder extends Binder {
        SleepService getService() {
            return SleepService.this;
        }
    }

    IBinder binder = new ServiceBinder();

    public class SleepTimer extends CountDownTimer{

        public SleepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Saving "0" for the interval value makes a later resume skip it and use
            // timerValueSavedOnAppDestroy.
            prefsEditor.putString("timerOnOffStatusPref", Integer.toString(0));
            prefsEditor.putString("timerValueSavedOnInterval","0");
            prefsEditor.commit();
            MainActivity mainActivity = new MainActivity();
            countdownIntent.putExtra("countdown","finished");
            sendBroadcast(countdownIntent);
            mainActivity.onSleepTimerFinished(lastValue+"",1,context);
            stopForeground(true);
            stopSelf();
        }

        @Override
        public void onTick(long remainingMillis) {
            // Shared static state, read by broadcastRemaining.
            MainActivity.timerState.remainingMillis = remainingMillis;
            int remainingSeconds = (int)(remainingMillis/1000);
            // Seconds are truncated, so 300000 ms broadcasts "5" but a tick at 299999 ms counts as
            // 299 s and sends nothing.
            if(remainingSeconds%60 == 0){
                remainingMinutes = remainingSeconds/60;
                countdownIntent.putExtra("countdown",remainingMinutes+"");
                sendBroadcast(countdownIntent);
            }
            // With saveIntervalSeconds 10, a tick at 590000 ms saves "590000", while one at 595000
            // ms does not.
            if((remainingMillis/1000)%saveIntervalSeconds == 0) {
                prefsEditor.putString("timerValueSavedOnInterval", remainingMillis + "");
                prefsEditor.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Writing "0" for the interval value makes a later resume use the app-destroy value.
     */
    public void stopTimer(){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        prefsEditor.putString("timerValueSavedOnInterval","0");
        prefsEditor.commit();
        if(timer!=null)timer.cancel();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        try{
            // A null intent or a missing or non-numeric "timerVal" throws, which sends control to
            // the saved-value branch; timerVal * 1000 * 60 is computed in int, so timerVal must
            // stay below 35792 for the product to fit, and 30 gives 1800000 ms.
            String timerS = intent.getExtras().getString("timerVal");
            int timerVal = Integer.parseInt(timerS);
            timerDuration = timerVal*1000*60;
        }
        catch (Exception exception){
            // Rounds a saved value to whole seconds, so "123456" becomes 123000; a missing key
            // gives the 30000 default.
            destroyTimerValue = Math.round(Long.parseLong(prefs.getString("timerValueSavedOnAppDestroy",""+defaultTimerValue))/1000f)*1000;
            intervalTimerValue = Math.round(Long.parseLong(prefs.getString("timerValueSavedOnInterval",""+defaultTimerValue))/1000f)*1000;
            timerDuration = destroyTimerValue;
            // For example, a destroy value of 600000 and an interval value of 590000 give 580000.
            if(intervalTimerValue!=0 && intervalTimerValue<destroyTimerValue){
                // step back one save interval from the last saved value
                timerDuration = intervalTimerValue-saveIntervalSeconds*1000;
            }
        }
        // A new start replaces a running countdown, so only one timer saves and switches off.
        if(timer!=null)timer.cancel();
        // Ticks every 1000 ms, so onTick sees roughly one value per second.
        timer = new SleepTimer(timerDuration,1000);//millisInFuture, countDownInterval
        timer.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rounds up to whole minutes: 61 s gives 2, 120 s gives 2, and 0 s gives 0.
     */
    public void broadcastRemaining(){
        int remainingSeconds = (int)(MainActivity.timerState.remainingMillis/1000);
        if(remainingSeconds%60 !=0 )remainingMinutes = (remainingSeconds/60)+1;
        else remainingMinutes = (remainingSeconds/60);
        countdownIntent.putExtra("countdown",remainingMinutes+"");
        sendBroadcast(countdownIntent);
    }
}

package roid.spikesroid.tv_remote_for_toshiba;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {

    /*
     * A shake is registered if at least 3 movements with a delta above 10
     * relative to the last measurement follow each other within 200 ms
     * and the whole sequence stays under 400 ms.
     */

    private ShakeListener listener;

    private long sequenceStartTime = 0;
    private int shakeCount = 0;

    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float lastZ = 0.0f;
    private long lastShakeTime;

    public interface ShakeListener
    {
        public void onShake();
    }

    public void setShakeListener(ShakeListener listener)
    {
        this.listener = listener;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // ignore
    }

    public void onSensorChanged(SensorEvent event)
    {
        // get sensor data
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Compares the sum of the axes with the sum stored at the last counted movement. After a
        // reset the stored sum is 0, so the first reading measures |x+y+z| from zero.
        float accel = Math.abs(x + y + z - lastX - lastY - lastZ);

        if (accel > 10)
        {
            // get current timestamp
            long timestamp = System.currentTimeMillis();

            // The first strong movement starts the sequence and counts immediately, because 0 <
            // 200 ms passes the check below.
            if (sequenceStartTime == 0)
            {
                sequenceStartTime = timestamp;
                lastShakeTime = timestamp;
            }

            // A gap of 200 ms or more drops the sequence entirely. The movement that had the gap
            // is not counted as the start of a new one.
            if (timestamp - lastShakeTime < 200) // 200 amount of miliseconds
            {
                lastShakeTime = timestamp;
                shakeCount++;
                lastX = x;
                lastY = y;
                lastZ = z;

                // Three movements must fall inside 400 ms. For example, at 0, 150 and 300 ms a
                // shake fires. At 0, 190, 380 and 500 ms no shake fires, because by the third hit
                // at 380 ms the count is only 3 if all are within... the 500 ms hit lands past 400
                // ms and the sequence is not reset.
                if (shakeCount >= 3 && timestamp - sequenceStartTime < 400)
                {
                    // shake detected
                    listener.onShake();
                    // reset values
                    reset();
                }
            }
            else
            {
                reset();
            }
        }
    }


    private void reset()
    {
        sequenceStartTime = 0;
        shakeCount = 0;
        lastShakeTime = 0;
        lastX = 0.0f;
        lastY = 0.0f;
        lastZ = 0.0f;
    }

}

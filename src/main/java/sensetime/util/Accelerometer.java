/*
 * Reports which side of the device is down, from gravity on the x and y axes. The sensor is
 * registered lazily, on the first getDirection call that finds a context. After that the listener
 * overwrites a shared volatile field, which callers read without the lock.
 */
package sensetime.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * Which side of the device is down, from the accelerometer: 0 left side, 1 bottom (upright),
 * 2 right side, 3 top. The sensor is listened to from the first query on.
 */
public class Accelerometer {

    /**
     * Stays 1 until the first sensor event arrives.
     */
    private static volatile int direction = 1;
    private static boolean listening = false;

    private static final SensorEventListener LISTENER = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            // The dominant axis picks the side: x=9.8 and y=0.5 give 0, and an upright phone with
            // y near 9.8 gives 1.
            if (Math.abs(x) > Math.abs(y)) {
                direction = x > 0 ? 0 : 2;
            } else {
                direction = y > 0 ? 1 : 3;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static int getDirection() {
        synchronized (LISTENER) {
            Context context = ContextHolder.getContext();
            if (!listening && context != null) {
                SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor != null) {
                    manager.registerListener(LISTENER, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
                // This is set even when no accelerometer exists, so registration is tried only
                // once; a null context leaves it false, and the next call tries again.
                listening = true;
            }
        }
        return direction;
    }
}

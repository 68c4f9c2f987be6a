/*
 * Detects a phone shake from accelerometer events and reports it through OnShakeListener. Each
 * event counts as pressed when its acceleration magnitude exceeds the threshold. It is then pushed
 * into ShakeWindow, a linked list of recent samples whose nodes are taken from and returned to
 * SamplePool. Once the window spans at least 250 ms and about three quarters of its samples are
 * pressed, the window is cleared and onShake fires. register starts the event flow; unregister
 * stops it and empties the window.
 */
package com.ralmevia.common.util.recorder;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    /**
     * Thresholds are in the accelerometer's m/s²; gravity alone gives about 9.8, so each level
     * sits above a phone at rest, and a higher value needs a harder shake.
     */
    public static final int SENSITIVITY_LOW = 11;
    public static final int SENSITIVITY_MEDIUM = 13;
    public static final int SENSITIVITY_HIGH = 15;
    private static final int DEFAULT_SENSITIVITY = SENSITIVITY_MEDIUM;

    private final OnShakeListener listener;
    private final ShakeWindow window = new ShakeWindow();
    private Sensor accelerometer;
    private SensorManager sensorManager;
    private int threshold = DEFAULT_SENSITIVITY;

    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    public boolean register(SensorManager sensorManager) {
        // A second call while registered does nothing but still reports success; false means the
        // device offers no accelerometer and nothing was registered.
        if (accelerometer != null) return true;
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return accelerometer != null;
    }

    public void unregister() {
        if (accelerometer != null) {
            window.clear();
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
            accelerometer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean isPress = exceedsThreshold(event);
        long timestamp = event.timestamp;
        window.add(timestamp, isPress);
        if (window.isShaking()) {
            // Clearing before notifying stops the same pressed samples from firing onShake again
            // on the very next event.
            window.clear();
            listener.onShake();
        }
    }

    private boolean exceedsThreshold(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The squared magnitude is compared to the squared threshold to avoid a square root: with
        // threshold 13, x=y=z=8 gives 192 > 169 and counts as pressed.
        double acceleration = x * x + y * y + z * z;
        return acceleration > (double) (threshold * threshold);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    static class Sample {
        long timestamp;
        boolean pressed;
        Sample next;
    }

    /**
     * A free list of Sample nodes: obtain pops a recycled node or allocates a new one, recycle
     * pushes one back, so a steady event stream reuses nodes instead of allocating one per event.
     */
    static class SamplePool {
        private Sample head;

        Sample obtain() {
            Sample sample = head;
            if (sample == null) {
                sample = new Sample();
            } else {
                head = sample.next;
            }
            return sample;
        }

        void recycle(Sample sample) {
            sample.next = head;
            head = sample;
        }
    }

    static class ShakeWindow {
        private static final long WINDOW_NANOS = 500_000_000L;
        private static final long MIN_SPAN_NANOS = 250_000_000L;
        private static final int MIN_SAMPLES = 4;

        private final SamplePool pool = new SamplePool();

        private Sample head;
        private Sample tail;
        private int size;
        private int shakeCount;

        void add(long ts, boolean pressed) {
            // Samples more than 500 ms older than this one are dropped first: at ts 1,000,000,000
            // a head at 400,000,000 is evicted, one at 600,000,000 is kept.
            long cutoff = ts - WINDOW_NANOS;
            evictBefore(cutoff);

            Sample s = pool.obtain();
            s.timestamp = ts;
            s.pressed = pressed;
            s.next = null;

            if (tail != null) {
                tail.next = s;
            }
            tail = s;
            if (head == null) {
                head = s;
            }

            size++;
            if (pressed) shakeCount++;
        }

        void clear() {
            while (head != null) {
                Sample s = head;
                head = s.next;
                pool.recycle(s);
            }
            tail = null;
            size = 0;
            shakeCount = 0;
        }

        void evictBefore(long cutoff) {
            // Eviction stops once fewer than four samples remain, so a short window is never
            // emptied; comparing by subtraction keeps nanosecond timestamps ordered even if they
            // wrap.
            while (size >= MIN_SAMPLES) {
                Sample s = head;
                if (s == null || cutoff - s.timestamp <= 0) break;
                if (s.pressed) shakeCount--;
                size--;
                head = s.next;
                if (head == null) tail = null;
                pool.recycle(s);
            }
        }

        List<Sample> toList() {
            List<Sample> list = new ArrayList<>();
            for (Sample s = head; s != null; s = s.next) {
                list.add(s);
            }
            return list;
        }

        boolean isShaking() {
            if (tail == null || head == null) return false;
            // The oldest and newest samples must be at least 250 ms apart, so a single brief jolt
            // cannot count as a shake.
            if (tail.timestamp - head.timestamp < MIN_SPAN_NANOS) return false;
            // The bar is size/2 + size/4 using integer shifts, roughly 75%: 8 samples need 6
            // pressed, 5 samples need 3.
            return shakeCount >= (size >> 1) + (size >> 2);
        }
    }
}

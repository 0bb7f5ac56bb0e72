package br.com.dordano.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.tasks.GenerateNumbersTask;

/**
 * This class sets up the shake listener.
 *
 */
public class ShakeListener implements SensorEventListener {

    private long firstShakeMillis  = 0;  // when the first shake was detected
    private int  shakeCount        = 0;  // total number of valid shakes detected
    private long lastShakeMillis   = 0;  // when the last shake was detected
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float lastZ = 0.0f;

    private boolean enabled;

    private DordaNoActivity activity;

    private int lotteryId;

    /**
     * Creates a shake listener.
     */
    public ShakeListener(DordaNoActivity activity, int lotteryId) {
        super();
        this.activity = activity;
        this.lotteryId = lotteryId;
        enabled = false;
    }

    /**
     * Returns whether the shake listener is enabled.
     * @return true if enabled, false otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Resets the shake detector.
     */
    public void reset() {
        firstShakeMillis = 0;  // when the first shake was detected
        shakeCount = 0;        // total number of valid shakes detected
        lastShakeMillis = 0;   // when the last shake was detected
        lastX = 0.0f;
        lastY = 0.0f;
        lastZ = 0.0f;
    }

    /**
     * Sets whether the shake listener is enabled.
     * @param enabled the value to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // accelerometer listener methods

    /* (non-Javadoc)
     * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    /* (non-Javadoc)
     * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
     */
    public void onSensorChanged(SensorEvent event) {
        // Events are dropped while disabled, but the detector state is kept, not reset.
        if (!isEnabled()) return;
        final float currentX = event.values[0];
        final float currentY = event.values[1];
        final float currentZ = event.values[2];
        final float shakeThreshold = 8.0f;
        // Compares the sum of all three axes against the last accepted reading. For example, a sum
        // of 9.8 after one of 20.0 gives a delta of 10.2, which is above 8 and counts as a shake.
        final float delta = Math.abs(currentX + currentY + currentZ - lastX - lastY - lastZ);
        if (delta > shakeThreshold) {
            final long currentMillis = System.currentTimeMillis();
            // The first qualifying movement opens the window. Setting lastShakeMillis here as well
            // lets the 200 ms check below accept it.
            if (firstShakeMillis == 0) { 
                firstShakeMillis = currentMillis;
                lastShakeMillis = currentMillis;
            }
            // A gap of 200 ms or more breaks the sequence and resets everything, including the
            // axis baseline, so the next delta is measured against zero.
            if (currentMillis - lastShakeMillis < 200) {
                lastShakeMillis = currentMillis;
                ++shakeCount;
                // The baseline moves only on accepted shakes.
                lastX = currentX;
                lastY = currentY;
                lastZ = currentZ;
                // Needs at least two shakes, the latest within 400 ms of the first, and only while
                // the activity window has focus.
                if (shakeCount >= 2 && (currentMillis - firstShakeMillis < 400) && activity.hasWindowFocus()) {
                    new GenerateNumbersTask(activity, lotteryId, this, BetBuilder.getSumMin(), BetBuilder.getSumMax()).execute();
                }
            }
            else {
                reset();
            }
        }
    }

}

/*
 * Runs a background loop that, while the dial's running flag is set, turns the raw samples in the
 * dial's 100-slot ring into one averaged reading per window. run acts only for mode 8 and returns
 * at once for any other mode. sensorRateMode is read again on every pass, so a rate change takes
 * effect on the next window.
 */
package tasks;

import com.ralvalor.accelerometer.AccDial;

/**
 * Mode 8 is the dial's sampler for the two slow rates. AccDial.onResume makes it, which sets
 * running, and starts it as worker; onPause stops it by clearing running.
 */
public final class WorkerRunnable implements Runnable{

    public final int mode;
    public final AccDial dial;

    public WorkerRunnable(int mode, AccDial dial) {
        this.mode = mode;
        this.dial = dial;
        // The flag is set before any thread starts, so a sampler started right after construction
        // never sees it false and exits at once.
        dial.running = true;
    }

    @Override
    public void run() {

        switch(mode){
            case 8:
                sampler(dial);
                break;
        }

    }

    /**
     * For sensorRateMode 2 and 3 onSensorChanged only fills the sample ring. Every 350 or 700 ms
     * the samples of that last window are averaged into accelX/Y/Z and passed to updateStats.
     */
    private void sampler(AccDial dial) {

        int lastSlot;
        int windowMillis;
        int slot;
        int samplesInWindow;
        long currentTime;
        float sumX;
        float sumY;
        float sumZ;

        while (dial.running) {
            // Below mode 2 a pass only sleeps 350 ms and leaves accelX/Y/Z untouched.
            if (dial.sensorRateMode >= 2) {
                slot = 0;
                switch (dial.sensorRateMode) {
                    case 3:
                        windowMillis = 700;
                        break;
                    default:
                        windowMillis = 350;
                        break;
                }
                samplesInWindow = 0;
                currentTime = System.currentTimeMillis();

                sumX = 0;
                sumY = 0;
                sumZ = 0;
                // All 100 slots are scanned whatever the write order; a slot counts when its stamp
                // is within windowMillis of now. For example, stamps 100 ms and 400 ms old with a
                // 350 ms window give one sample.
                while (slot < 100) {

                    // has a sample arrived in that time window?
                    if (currentTime - dial.sampleTime[slot] < windowMillis) {

                        // build an average of them
                        sumX += dial.sampleX[slot];
                        sumY += dial.sampleY[slot];
                        sumZ += dial.sampleZ[slot];
                        samplesInWindow++;
                    }
                    slot++;

                }

                // if no samples have arrived in that time window, show the last recorded one instead
                if (samplesInWindow <= 0) {
                    // sample_ptr is treated as the next slot to write, so the slot before it,
                    // wrapping from 0 to 99, is taken as the newest.
                    lastSlot = dial.sample_ptr - 1;
                    if (lastSlot < 0) {
                        lastSlot = 99;
                    }
                    sumX = dial.sampleX[lastSlot];
                    sumY = dial.sampleY[lastSlot];
                    sumZ = dial.sampleZ[lastSlot];
                    samplesInWindow = 1;
                }

                dial.accelX = sumX / samplesInWindow; // get average
                dial.accelY = sumY / samplesInWindow; // get average
                dial.accelZ = sumZ / samplesInWindow; // get average
                dial.updateStats();
            }
            try {
                // The sleep matches the window length, so each pass averages roughly the samples
                // that arrived since the previous pass.
                if (dial.sensorRateMode == 3) {
                    Thread.sleep(700);
                } else {
                    Thread.sleep(350);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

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

        int avRows;
        int sampleRate;
        int interval;
        int maxSamples;
        long currentTime;
        float sumX;
        float sumY;
        float sumZ;

        while (dial.running) {
            if (dial.sensorRateMode >= 2) {
                interval = 0;
                switch (dial.sensorRateMode) {
                    case 3:
                        sampleRate = 700;
                        break;
                    default:
                        sampleRate = 350;
                        break;
                }
                maxSamples = 0;
                currentTime = System.currentTimeMillis();

                sumX = 0;
                sumY = 0;
                sumZ = 0;
                while (interval < 100) {

                    // has a sample arrived in that time frame?
                    if (currentTime - dial.sampleTime[interval] < sampleRate) {

                        // build an average of them
                        sumX += dial.sampleX[interval];
                        sumY += dial.sampleY[interval];
                        sumZ += dial.sampleZ[interval];
                        maxSamples++;
                    }
                    interval++;

                }

                // if no samples have arrived in that time frame, show the last recorded one instead
                if (maxSamples <= 0) {
                    avRows = dial.sample_ptr - 1;
                    if (avRows < 0) {
                        avRows = 99;
                    }
                    sumX = dial.sampleX[avRows];
                    sumY = dial.sampleY[avRows];
                    sumZ = dial.sampleZ[avRows];
                    maxSamples = 1;
                }

                dial.accelX = sumX / maxSamples; // get average
                dial.accelY = sumY / maxSamples; // get average
                dial.accelZ = sumZ / maxSamples; // get average
                dial.updateStats();
            }
            try {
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

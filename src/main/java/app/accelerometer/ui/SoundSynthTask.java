package app.accelerometer.ui;

import com.ralvalor.accelerometer.AccSounds;

/**
 * Mode 0 runs the wavetable builder loop; any other mode mixes audio until audioPlaying is false.
 */
public final class SoundSynthTask implements Runnable {

    public final int mode;
    public final AccSounds sounds;

    public SoundSynthTask(AccSounds sounds, int mode){

        this.mode = mode;
        this.sounds = sounds;
    }

    @Override
    public void run() {

        switch(mode) {
            case 0:
                buildWavetables(sounds);
                break;
            default:
                synthPolyphonic(sounds);
                break;
        }

    }

    /**
     * Checks every 100 ms. When rebuildWavetable is set, all 16 tables are rebuilt with building
     * true, and the flag is cleared only after the last one.
     */
    private void buildWavetables(AccSounds sounds) {

        // construct wavetable

        sounds.buildRunning = true;

        while (sounds.buildRunning) {

            if (sounds.rebuildWavetable) {

                float fundamental;
                float samplesPerCycle;
                double cycleCount;
                sounds.buildProgress = 0;
                sounds.buildTotal = 16;

                sounds.building = true;

                for (int table = 0; table < 16; table++) {
                    sounds.buildProgress += 1;
                    // Each table is tuned to 523.251 Hz times 2^(table/5); table 15 gives 523.251*8,
                    // about 4186 Hz.
                    fundamental = (float) (Math.pow(2, ((float) table / 5)) * 523.251);
                    // Samples per cycle at 44100 Hz; for table 0 this is about 84.28.
                    samplesPerCycle = 44100.0f / fundamental;
                    // Stores enough whole cycles to reach at least 2000 samples. For table 0, 24
                    // cycles of 84.28 give 2022.7, rounded to 2023.
                    cycleCount = Math.ceil(2000 / samplesPerCycle);

                    float tableSamples = (float) (cycleCount * samplesPerCycle);

                    // rounded to whole samples
                    int tableLength = Math.round(tableSamples);

                    sounds.tableLengths[table] = tableLength;
                    int cycles = (int) cycleCount;
                    sounds.tableCycles[table] = cycles;

                    float ratio = 44100.0f * cycles / tableLength;
                    float sample;
                    float base = (float) (Math.PI * 2*ratio);

                    // make timestep for loop amplitude formula
                    float loopAmpTime = 2.2675737e-05f;
                    double harmonic;
                    for (int j = 0; j < tableLength; j++) {
                        sample = 0;

                        //build the harmonic sinewaves and sum them into the wavetable
                        for (int currentSine = 0; currentSine < sounds.harmonicCount[0]; currentSine++) {
                            harmonic = sounds.harmonicAmplitudes[0][currentSine] * Math.sin(sounds.harmonicMultipliers[0][currentSine] * base * j * loopAmpTime);
                            sample = (float) (harmonic + sample);

                        }

                        sounds.wavetables[table][j] = sample;
                    }

                }
                sounds.building = false;
                sounds.rebuildWavetable = false;

            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Each pass mixes 5 voice slots into one 1024-sample block and hands it to audioTrack.
     * Envelope and volume are computed once per block and ramped across its samples.
     */
    private void synthPolyphonic(AccSounds sounds) {

        float intensityStep;
        float envelopeStep;
        int sector;
        boolean voiceFinished;

        while (sounds.audioPlaying) {

            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < 1024; i++) {
                sounds.mixBuffer[i] = 0;
            }

            for (int i = 0; i < 5; i++) {
                if (sounds.slotActive[i]) {

                    // if a note envelope is still active, update it
                    voiceFinished = false;                  // set when the voice has faded out
                    if (sounds.slotHeld[i]) {                                         // note IS still "held" by user

                        if (!sounds.slotAttackDone[i]) {                                     // note has not finished attack
                            // Attack rises linearly from note-on over attackTime[0] ms and is
                            // clamped at 1.
                            sounds.envelope[i] = (float) (currentTime - sounds.slotStartTime[i]) / sounds.attackTime[0];
                            // if attack finished, clamp ENV to 1 and set "attack end"=TRUE
                            if (sounds.envelope[i] > 1) {
                                sounds.envelope[i] = 1;
                                sounds.slotAttackDone[i] = true;
                            }
                            sounds.heldLevel[i] = sounds.envelope[i];
                        } else {                                          // post attack, keep applying decay multiplier
                            // After attack, the level decays by decayFactor[0] once per block, so
                            // decay speed follows the block rate.
                            sounds.envelope[i] *= sounds.decayFactor[0];
                            sounds.heldLevel[i] = sounds.envelope[i];
                        }

                    } else {                    // note released, fade out from the held level

                        float finalTime = sounds.releaseTime[0];

                        // sustained notes use a fixed release time
                        if (sounds.slotSustained[i]) {
                            finalTime = 5.0f;
                        }

                        // Falls from heldLevel and reaches 0 after finalTime*heldLevel² ms; from
                        // level 1 with the sustained time of 5, that takes 5 ms.
                        sounds.envelope[i] = sounds.heldLevel[i] - (currentTime - sounds.slotEndTime[i]) / (finalTime * sounds.heldLevel[i]);

                        // if note is finished, register voiceFinished=TRUE so the voice is freed after this block
                        if (sounds.envelope[i] < 0) {
                            voiceFinished = true;
                            sounds.envelope[i] = 0;
                        }

                    }

                    // per-sample envelope and volume steps
                    envelopeStep = (sounds.envelope[i] - sounds.lastEnvelope[i]) / 1024;

                    // smoothedIntensity is shared by all voices and is set to intensity after each
                    // voice, so only the first active voice in a block ramps it.
                    intensityStep = (sounds.intensity - sounds.smoothedIntensity) / 1024;

                    // wavetable of this voice's note
                    sector = sounds.slotSector[i];

                    // for the 1024 synth samples, generate amplitude controlled sound by applying size controlled step differences over 1024 samples
                    for (int k = 0; k < 1024; k++) {
                        sounds.mixBuffer[k] = sounds.mixBuffer[k] + sounds.wavetables[sector][sounds.phase[i]] * sounds.lastEnvelope[i] * sounds.smoothedIntensity;
                        sounds.lastEnvelope[i] += envelopeStep;
                        sounds.smoothedIntensity += intensityStep;

                        sounds.phase[i]++;
                        if (sounds.phase[i] >= sounds.tableLengths[sector]) {

                            sounds.phase[i] = 0;
                        }
                    }

                    sounds.smoothedIntensity = sounds.intensity;
                    sounds.lastEnvelope[i] = sounds.envelope[i];
                    // The voice is freed only after the block that faded it to 0, so that last
                    // ramp is still played.
                    if (voiceFinished) {
                        sounds.slotActive[i] = false;
                    }

                }
            }

            // write the 1024 mixed samples to the audio output
            for (int i = 0; i < 1024; i++) {
                // Samples are cast straight to 16-bit, so the wavetable, envelope and volume
                // product must already be in sample units.
                sounds.audioBuffer[i] = (short) sounds.mixBuffer[i];
            }
            sounds.audioTrack.write(sounds.audioBuffer, 0, 1024);
        }
    }
}

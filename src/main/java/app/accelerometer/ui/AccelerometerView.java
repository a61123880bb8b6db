/*
 * Draws every screen of the accelerometer app on a SurfaceView from a background render thread.
 * Each of the six constructors fixes mode and content for one screen activity, startThread
 * launches run on a new Thread, and stopThread clears running and joins that thread. run casts
 * content to the screen's activity and loops; each frame locks the canvas, draws from that
 * activity's public layout fields, paints, sensor values and flags, and posts the result. The
 * graph and spectrum screens hand the plot area to drawGraph and drawFreq, which call
 * drawValueLabel, and the dial screen draws its three panels through drawDial. The loop also
 * writes back into the activity (the locked canvas, frame times, trail rings and cleared
 * button-flash flags), so those fields are shared between this thread and whatever code sets them.
 */
package app.accelerometer.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.SurfaceHolder;
import android.view.SurfaceView;


import com.ralvalor.accelerometer.AccDial;
import com.ralvalor.accelerometer.AccFreq;
import com.ralvalor.accelerometer.AccGraph;
import com.ralvalor.accelerometer.AccLight;
import com.ralvalor.accelerometer.AccSounds;
import com.ralvalor.accelerometer.StartMenu;

/**
 * The class is its own Runnable: run is the body of the render thread that startThread creates,
 * and it draws whichever screen mode selects.
 */
public final class AccelerometerView extends SurfaceView implements Runnable {
    /**
     * Selects the screen: 0 dial, 1 spectrum (AccFreq), 2 time graph, 3 light, 4 sounds, 5 start
     * menu. run and drawValueLabel switch on it, and any value other than 0–4 reaches the
     * start-menu loop at the end of run.
     */
    public final int mode;
    /**
     * The activity passed to the constructor. Every drawing method casts it to the type that
     * matches mode, so the two must stay paired or the cast throws ClassCastException.
     */
    public final Activity content;
    /**
     * Assigned by startThread and joined by stopThread. It is null until startThread has run, so
     * calling stopThread first throws NullPointerException at join.
     */
    public Thread thread = null;
    /**
     * The render loop reads this flag before every frame. startThread and stopThread set it from
     * the calling thread, so it is volatile for the loop to see the change.
     */
    public volatile boolean running = false;
    /**
     * Field initialisers run after super(context) in each constructor, so getHolder is called on a
     * view that has already been constructed.
     */
    public final SurfaceHolder holder = getHolder();

    /**
     * The overload is chosen at compile time by the static type of the first argument. The
     * StartMenu one gives mode 5, which is handled by the loop at the end of run.
     */
    public AccelerometerView(StartMenu menu, Context context) {
        super(context);
        mode = 5;
        content = menu;
    }

    /**
     * mode 3 selects the loop that draws a tinted background and finger trails from AccLight's
     * touch arrays.
     */
    public AccelerometerView(AccLight light, Context context) {
        super(context);
        mode = 3;
        content = light;
    }

    /**
     * mode 4 selects the loop that draws the rotated sector highlight, trails and tuning overlay
     * from AccSounds.
     */
    public AccelerometerView(AccSounds sounds, Context context) {
        super(context);
        mode = 4;
        content = sounds;
    }

    /**
     * mode 0 selects the three-panel loop, whose panels are drawn by drawDial.
     */
    public AccelerometerView(AccDial dial, Context context) {
        super(context);
        mode = 0;
        content = dial;
    }

    /**
     * mode 2 selects the time-graph loop, which calls drawGraph for the plot area and then draws
     * the buttons.
     */
    public AccelerometerView(AccGraph graph, Context context) {
        super(context);
        mode = 2;
        content = graph;
    }

    /**
     * mode 1 selects the spectrum loop, which calls drawFreq for the plot area and then draws the
     * buttons.
     */
    public AccelerometerView(AccFreq freq, Context context) {
        super(context);
        mode = 1;
        content = freq;
    }

    /**
     * Every mode takes the same steps. A new Thread is built on each call because a Thread object
     * cannot be started twice, so stopThread followed by startThread works.
     */
    public final void startThread() {
        switch (mode) {
            case 0: {
                // running is set before start(), so the new thread's first check of the while
                // condition sees true.
                running = true;
                thread = new Thread(this);
                thread.start();
                return;
            }
            case 1: {
                running = true;
                thread = new Thread(this);
                thread.start();
                return;
            }
            case 2: {
                running = true;
                thread = new Thread(this);
                thread.start();
                return;
            }
            case 3: {
                running = true;
                thread = new Thread(this);
                thread.start();
                return;
            }
            case 4: {
                running = true;
                thread = new Thread(this);
                thread.start();
                return;
            }
            default: {
                running = true;
                thread = new Thread(this);
                thread.start();
                return;
            }
        }
    }

    /**
     * Clears running and then blocks the caller in join until run returns. run only checks running
     * at the top of each pass, so the wait can include finishing the frame in progress. If the
     * calling thread is interrupted, the stack trace is printed and the method returns without
     * having waited for the render thread.
     */
    public final void stopThread() {
        switch (mode) {
            case 0: {
                // The flag is cleared before join; if join came first it would wait on a loop that
                // never sees running turn false.
                running = false;
                try {
                    thread.join();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 1: {
                running = false;
                try {
                    thread.join();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 2: {
                running = false;
                try {
                    thread.join();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 3: {
                running = false;
                try {
                    thread.join();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 4: {
                running = false;
                try {
                    thread.join();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                return;
            }
            default: {
                running = false;
                try {
                    thread.join();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public final void run() {
        // content is read once into a local. Each case casts it to its screen type, loops until
        // running is cleared, and then returns, so only one screen's loop runs per thread.
        Activity activity = content;
        switch (mode) {
            case 0: {
                AccDial dial = (AccDial) activity;
                // One pass is one frame: wait for a valid surface, pace, lock the canvas, draw,
                // post.
                while (running) {
                    // While the surface is not valid, the loop goes straight back to the condition
                    // without sleeping. It spins until the surface exists or running is cleared.
                    if (!holder.getSurface().isValid())
                        continue;
                    // lastTime is copied from startTime just below. After the first frame the
                    // difference is therefore zero (unless other code changes these fields), so
                    // the loop sleeps 15 ms and takes a fresh startTime before every frame.
                    if (dial.lastTime - dial.startTime < 20L) {
                        try {
                            // An interrupt during the sleep is swallowed; the loop carries on and
                            // only running ends it.
                            Thread.sleep(15L);
                        } catch (InterruptedException interruptedexception) {
                        }
                        dial.startTime = System.currentTimeMillis();
                    }
                    dial.lastTime = dial.startTime;
                    // The canvas is stored on the activity because drawDial has no canvas
                    // parameter and draws through dial.canvas. lockCanvas can return null, and
                    // then the frame is skipped without posting.
                    dial.canvas = holder.lockCanvas();
                    if (dial.canvas != null) {
                        // The whole frame is repainted from black, so nothing from the previous
                        // buffer shows through.
                        dial.canvas.drawRGB(0, 0, 0);
                        // xyzMode decides which three quantities fill the rows: the X, Y and Z
                        // components, or R, θ and φ. Each row passes its own top offset and panel
                        // size.
                        if (dial.xyzMode) {
                            drawDial("X", dial.accelX, dial.minX, dial.maxX, 0.0f, dial.widthA, dial.row_height);
                            // Rows differ in size: the first panel uses widthA and row_height, the
                            // second widthB and cellHeight, and the third cellWidth and
                            // thirdCellHeight.
                            drawDial("Y", dial.accelY, dial.minY, dial.maxY, dial.rowTop, dial.widthB, dial.cellHeight);
                            drawDial("Z", dial.accelZ, dial.minZ, dial.maxZ, dial.secondRowTop, dial.cellWidth, dial.thirdCellHeight);
                        } else {
                            // The strings R, T and P are the keys drawDial matches to choose
                            // colours and scale; for T and P it draws θ and φ as the letter.
                            drawDial("R", dial.magnitude, dial.minMagnitude, dial.maxMagnitude, 0.0f, dial.widthA, dial.row_height);
                            drawDial("T", dial.polarAngle, dial.minPolar, dial.maxPolar, dial.rowTop, dial.widthB, dial.cellHeight);
                            drawDial("P", dial.azimuth, dial.minAzimuth, dial.maxAzimuth, dial.secondRowTop, dial.cellWidth, dial.thirdCellHeight);
                        }
                        // Two-way toggles are drawn as two halves. The active half gets ring1Paint
                        // with ring3Paint text and the other half ringBasePaint with ring2Paint
                        // text, so flipping xyzMode swaps paints, not geometry.
                        if (dial.xyzMode) {
                            dial.canvas.drawRect(dial.xyz_button_left, dial.xyz_button_top, dial.xyz_button_left + dial.xyz_button_width * 0.5f, dial.xyz_button_top + dial.xyz_button_hieght, dial.ring1Paint);
                            dial.canvas.drawRect(dial.xyz_button_left + dial.xyz_button_width * 0.5f, dial.xyz_button_top, dial.xyz_button_left + dial.xyz_button_width, dial.xyz_button_top + dial.xyz_button_hieght, dial.ringBasePaint);
                            dial.canvas.drawText("XYZ", dial.xyz_x, dial.xyz_button_top + dial.xyz_button_hieght * 0.8f, dial.ring3Paint);
                            dial.canvas.drawText("R\u03b8\u03c6", dial.thetaphi_x, dial.xyz_button_top + dial.xyz_button_hieght * 0.8f, dial.ring2Paint);
                        } else {
                            dial.canvas.drawRect(dial.xyz_button_left, dial.xyz_button_top, dial.xyz_button_left + dial.xyz_button_width * 0.5f, dial.xyz_button_top + dial.xyz_button_hieght, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.xyz_button_left + dial.xyz_button_width * 0.5f, dial.xyz_button_top, dial.xyz_button_left + dial.xyz_button_width, dial.xyz_button_top + dial.xyz_button_hieght, dial.ring1Paint);
                            dial.canvas.drawText("XYZ", dial.xyz_x, dial.xyz_button_top + dial.xyz_button_hieght * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("R\u03b8\u03c6", dial.thetaphi_x, dial.xyz_button_top + dial.xyz_button_hieght * 0.8f, dial.ring3Paint);
                        }
                        // Same two-half toggle for units; gravityUnits true lights the g half on
                        // the left.
                        if (dial.gravityUnits) {
                            dial.canvas.drawRect(dial.units_button_left, dial.units_button_top, dial.units_button_left + dial.units_button_width * 0.5f, dial.units_button_top + dial.units_button_hieght, dial.ring1Paint);
                            dial.canvas.drawRect(dial.units_button_left + dial.units_button_width * 0.5f, dial.units_button_top, dial.units_button_left + dial.units_button_width, dial.units_button_top + dial.units_button_hieght, dial.ringBasePaint);
                            dial.canvas.drawText("g", dial.g_x, dial.units_button_top + dial.units_button_hieght * 0.8f, dial.ring3Paint);
                            dial.canvas.drawText("m/s\u00b2", dial.mss_x, dial.units_button_top + dial.units_button_hieght * 0.8f, dial.ring2Paint);
                        } else {
                            dial.canvas.drawRect(dial.units_button_left, dial.units_button_top, dial.units_button_left + dial.units_button_width * 0.5f, dial.units_button_top + dial.units_button_hieght, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.units_button_left + dial.units_button_width * 0.5f, dial.units_button_top, dial.units_button_left + dial.units_button_width, dial.units_button_top + dial.units_button_hieght, dial.ring1Paint);
                            dial.canvas.drawText("g", dial.g_x, dial.units_button_top + dial.units_button_hieght * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("m/s\u00b2", dial.mss_x, dial.units_button_top + dial.units_button_hieght * 0.8f, dial.ring3Paint);
                        }
                        // The rate control has four quarters, Slow on the left to Fast on the
                        // right. sensorRateMode 0 lights the rightmost quarter and 3 the leftmost,
                        // so a higher value lights a quarter nearer Slow. Any value outside 0–3
                        // leaves the control undrawn for that frame.
                        if (dial.sensorRateMode == 0) {
                            dial.canvas.drawRect(dial.rateButtonLeft, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.25f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.25f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.5f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.5f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.75f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.75f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth, dial.rateButtonTop + dial.rateButtonHeight, dial.ring1Paint);
                            dial.canvas.drawText("Slow", dial.slowLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("...", dial.dotsLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("...", dial.dotsLabelY2, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("Fast", dial.fastLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring3Paint);
                        } else if (dial.sensorRateMode == 1) {
                            dial.canvas.drawRect(dial.rateButtonLeft, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.25f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.25f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.5f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.5f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.75f, dial.rateButtonTop + dial.rateButtonHeight, dial.ring1Paint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.75f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawText("Slow", dial.slowLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("...", dial.dotsLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("...", dial.dotsLabelY2, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring3Paint);
                            dial.canvas.drawText("Fast", dial.fastLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                        } else if (dial.sensorRateMode == 2) {
                            dial.canvas.drawRect(dial.rateButtonLeft, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.25f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.25f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.5f, dial.rateButtonTop + dial.rateButtonHeight, dial.ring1Paint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.5f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.75f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.75f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawText("Slow", dial.slowLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("...", dial.dotsLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring3Paint);
                            dial.canvas.drawText("...", dial.dotsLabelY2, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("Fast", dial.fastLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                        } else if (dial.sensorRateMode == 3) {
                            dial.canvas.drawRect(dial.rateButtonLeft, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.25f, dial.rateButtonTop + dial.rateButtonHeight, dial.ring1Paint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.25f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.5f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.5f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth * 0.75f, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawRect(dial.rateButtonLeft + dial.rateButtonWidth * 0.75f, dial.rateButtonTop, dial.rateButtonLeft + dial.rateButtonWidth, dial.rateButtonTop + dial.rateButtonHeight, dial.ringBasePaint);
                            dial.canvas.drawText("Slow", dial.slowLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring3Paint);
                            dial.canvas.drawText("...", dial.dotsLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("...", dial.dotsLabelY2, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                            dial.canvas.drawText("Fast", dial.fastLabelY, dial.rateButtonTop + dial.rateButtonHeight * 0.8f, dial.ring2Paint);
                        }
                        // After a reset press the button shows Resetting in ring1Paint. This loop
                        // itself clears resetting once more than 400 ms have passed since
                        // resetTime, so the flash ends without the activity doing anything.
                        if (dial.resetting) {
                            dial.canvas.drawRect(dial.reset_button_left, dial.reset_button_top, dial.reset_button_left + dial.reset_button_width, dial.reset_button_top + dial.reset_button_hieght, dial.ring1Paint);
                            // Resetting is positioned by Plot.textStart around the button's
                            // horizontal centre, while the idle label uses the precomputed
                            // reset_x.
                            float textX = Plot.textStart(dial.textPaint, "Resetting", 0.5f, dial.reset_button_width * 0.5f + dial.reset_button_left);
                            dial.canvas.drawText("Resetting", textX, dial.reset_button_hieght * 0.8f + dial.reset_button_top, dial.ring3Paint);
                            if (System.currentTimeMillis() - dial.resetTime > 400L) {
                                dial.resetting = false;
                            }
                        } else {
                            dial.canvas.drawRect(dial.reset_button_left, dial.reset_button_top, dial.reset_button_left + dial.reset_button_width, dial.reset_button_top + dial.reset_button_hieght, dial.ringBasePaint);
                            // Idle look: ringBasePaint fill with the label in ring2Paint, matching
                            // the unlit halves of the toggles.
                            dial.canvas.drawText("Reset Max & Min", dial.reset_x, dial.reset_button_hieght * 0.8f + dial.reset_button_top, dial.ring2Paint);
                        }
                        // Posting releases the lock taken by lockCanvas; it only happens when a
                        // canvas was obtained.
                        holder.unlockCanvasAndPost(dial.canvas);
                    }
                }
                // Returning ends the thread, which lets stopThread's join complete.
                return;
            }
            case 1: {
                AccFreq accFreq = (AccFreq) activity;
                while (running) {
                    if (!holder.getSurface().isValid())
                        continue;
                    // Same pacing as the dial loop, with resumeTimeMillis as the fresh reading and
                    // startTimeMillis as the copy, so after the first frame each pass sleeps 15
                    // ms.
                    if (accFreq.startTimeMillis - accFreq.resumeTimeMillis < 20L) {
                        try {
                            Thread.sleep(15L);
                        } catch (InterruptedException interruptedexception) {
                        }
                        accFreq.resumeTimeMillis = System.currentTimeMillis();
                    }
                    accFreq.startTimeMillis = accFreq.resumeTimeMillis;
                    // The canvas is stored on AccFreq because drawFreq and drawValueLabel draw
                    // through accFreq.canvas.
                    accFreq.canvas = holder.lockCanvas();
                    if (accFreq.canvas != null) {
                        accFreq.canvas.drawRGB(0, 0, 0);
                        // mode is 1 inside this case, so drawFreq draws the plot and the default
                        // branch is not reached here.
                        switch (mode) {
                            case 1: {
                                drawFreq();
                                break;
                            }
                            default: {
                                drawGraph();
                                break;
                            }
                        }
                        // The six channel toggles share one text baseline, 0.8 of the button
                        // height below xRowTop, so all six labels sit on the X button's row. A lit
                        // toggle uses orangeFillPaint and an unlit one buttonFillPaint, while the
                        // text paint is the same either way.
                        float buttonTop = accFreq.xRowTop;
                        float buttonHeight = accFreq.xLabelHeight;
                        float textY = buttonHeight * 0.8f + buttonTop;
                        if (accFreq.drawX) {
                            accFreq.canvas.drawRect(accFreq.controlColumnWidth, buttonTop, accFreq.xLabelWidth + accFreq.controlColumnWidth, buttonTop + buttonHeight, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("X", accFreq.xLabelX, textY, accFreq.textTopPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.controlColumnWidth, buttonTop, accFreq.xLabelWidth + accFreq.controlColumnWidth, buttonTop + buttonHeight, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("X", accFreq.xLabelX, textY, accFreq.textTopPaint);
                        }
                        if (accFreq.drawY) {
                            accFreq.canvas.drawRect(accFreq.yRowTop, accFreq.yRowBottom, accFreq.yRowTop + accFreq.yLabelWidth, accFreq.yRowBottom + accFreq.zRowTop, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("Y", accFreq.yLabelX, textY, accFreq.textTopPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.yRowTop, accFreq.yRowBottom, accFreq.yRowTop + accFreq.yLabelWidth, accFreq.yRowBottom + accFreq.zRowTop, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("Y", accFreq.yLabelX, textY, accFreq.textTopPaint);
                        }
                        if (accFreq.drawZ) {
                            accFreq.canvas.drawRect(accFreq.zRowBottom, accFreq.rRowTop, accFreq.zRowBottom + accFreq.zLabelWidth, accFreq.rRowTop + accFreq.rRowBottom, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("Z", accFreq.zLabelX, textY, accFreq.textTopPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.zRowBottom, accFreq.rRowTop, accFreq.zRowBottom + accFreq.zLabelWidth, accFreq.rRowTop + accFreq.rRowBottom, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("Z", accFreq.zLabelX, textY, accFreq.textTopPaint);
                        }
                        if (accFreq.drawR) {
                            accFreq.canvas.drawRect(accFreq.thetaRowTop, accFreq.thetaRowBottom, accFreq.thetaRowTop + accFreq.rLabelWidth, accFreq.thetaRowBottom + accFreq.phiRowTop, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("R", accFreq.rLabelX, textY, accFreq.textTopPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.thetaRowTop, accFreq.thetaRowBottom, accFreq.thetaRowTop + accFreq.rLabelWidth, accFreq.thetaRowBottom + accFreq.phiRowTop, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("R", accFreq.rLabelX, textY, accFreq.textTopPaint);
                        }
                        if (accFreq.drawTheta) {
                            accFreq.canvas.drawRect(accFreq.phiRowBottom, accFreq.readoutTop, accFreq.phiRowBottom + accFreq.thetaLabelWidth, accFreq.readoutTop + accFreq.startRowTop, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("\u03b8", accFreq.thetaLabelX, textY, accFreq.textTopPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.phiRowBottom, accFreq.readoutTop, accFreq.phiRowBottom + accFreq.thetaLabelWidth, accFreq.readoutTop + accFreq.startRowTop, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("\u03b8", accFreq.thetaLabelX, textY, accFreq.textTopPaint);
                        }
                        if (accFreq.drawPhi) {
                            accFreq.canvas.drawRect(accFreq.phiRowLabelTop, accFreq.readoutBottom, accFreq.phiRowLabelTop + accFreq.phiLabelWidth, accFreq.readoutBottom + accFreq.startRowBottom, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("\u03c6", accFreq.phiLabelX, textY, accFreq.textTopPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.phiRowLabelTop, accFreq.readoutBottom, accFreq.phiRowLabelTop + accFreq.phiLabelWidth, accFreq.readoutBottom + accFreq.startRowBottom, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("\u03c6", accFreq.phiLabelX, textY, accFreq.textTopPaint);
                        }
                        // Start, Stop and Save share buttonTextY, taken from the Start button's
                        // top and height.
                        float startTop = accFreq.startButtonTop;
                        float startHeight = accFreq.startButtonHeight;
                        float buttonTextY = startHeight * 0.8f + startTop;
                        // A press flashes Start orange for 400 ms measured from startTouchTime,
                        // and this loop clears startPressedFlag when that time has passed.
                        if (accFreq.startPressedFlag) {
                            accFreq.canvas.drawRect(accFreq.startButtonLeft, startTop, accFreq.startButtonLeft + accFreq.startButtonWidth, startTop + startHeight, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("Start", accFreq.startLabelX, buttonTextY, accFreq.textTopPaint);
                            if (System.currentTimeMillis() - accFreq.startTouchTime > 400L) {
                                accFreq.startPressedFlag = false;
                            }
                        } else {
                            accFreq.canvas.drawRect(accFreq.startButtonLeft, accFreq.startButtonTop, accFreq.startButtonLeft + accFreq.startButtonWidth, accFreq.startButtonTop + accFreq.startButtonHeight, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("Start", accFreq.startLabelX, buttonTextY, accFreq.labelTextPaint);
                        }
                        // Stop flashes the same way, and the flash takes priority over the engaged
                        // look below.
                        if (accFreq.stopPressed) {
                            accFreq.canvas.drawRect(accFreq.stopButtonLeft, accFreq.stopButtonTop, accFreq.stopButtonLeft + accFreq.stopButtonWidth, accFreq.stopButtonTop + accFreq.stopButtonHeight, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("Stop", accFreq.stopLabelX, buttonTextY, accFreq.textTopPaint);
                            if (System.currentTimeMillis() - accFreq.stopTouchTime > 400L) {
                                accFreq.stopPressed = false;
                            }
                        } else if (accFreq.stopEngaged) {
                            // When it is not flashing, Stop shows as engaged while stopEngaged is
                            // set and plain otherwise.
                            accFreq.canvas.drawRect(accFreq.stopButtonLeft, accFreq.stopButtonTop, accFreq.stopButtonLeft + accFreq.stopButtonWidth, accFreq.stopButtonTop + accFreq.stopButtonHeight, accFreq.axisPaint);
                            accFreq.canvas.drawText("Stop", accFreq.stopLabelX, buttonTextY, accFreq.buttonShadowPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.stopButtonLeft, accFreq.stopButtonTop, accFreq.stopButtonLeft + accFreq.stopButtonWidth, accFreq.stopButtonTop + accFreq.stopButtonHeight, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("Stop", accFreq.stopLabelX, buttonTextY, accFreq.labelTextPaint);
                        }
                        // Save has the same 400 ms flash. Outside it, Save is drawn with axisPaint
                        // and buttonShadowPaint while resetNeeded is set, and plainly otherwise.
                        if (accFreq.savePressed) {
                            accFreq.canvas.drawRect(accFreq.saveButtonLeft, accFreq.saveButtonTop, accFreq.saveButtonLeft + accFreq.saveButtonWidth, accFreq.saveButtonTop + accFreq.saveButtonHeight, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("Save", accFreq.saveLabelX, buttonTextY, accFreq.textTopPaint);
                            if (System.currentTimeMillis() - accFreq.saveTouchTime > 400L) {
                                accFreq.savePressed = false;
                            }
                        } else if (accFreq.resetNeeded) {
                            accFreq.canvas.drawRect(accFreq.saveButtonLeft, accFreq.saveButtonTop, accFreq.saveButtonLeft + accFreq.saveButtonWidth, accFreq.saveButtonTop + accFreq.saveButtonHeight, accFreq.axisPaint);
                            accFreq.canvas.drawText("Save", accFreq.saveLabelX, buttonTextY, accFreq.buttonShadowPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.saveButtonLeft, accFreq.saveButtonTop, accFreq.saveButtonLeft + accFreq.saveButtonWidth, accFreq.saveButtonTop + accFreq.saveButtonHeight, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("Save", accFreq.saveLabelX, buttonTextY, accFreq.labelTextPaint);
                        }
                        // Auto-Scale and Clear Data share autoTextY, taken from the Auto-Scale
                        // button's top and height.
                        float autoTop = accFreq.autoScaleTop;
                        float autoHeight = accFreq.autoScaleHeight;
                        float autoTextY = 0.8f * autoHeight + autoTop;
                        // Auto-Scale is a latched toggle, lit while autoScale is true. drawFreq
                        // reads the same flag to reset the bin window and refit the vertical range
                        // on every frame.
                        if (accFreq.autoScale) {
                            accFreq.canvas.drawRect(accFreq.autoScaleLeft, autoTop, accFreq.autoScaleLeft + accFreq.autoScaleWidth, autoTop + autoHeight, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("Auto-Scale", accFreq.autoScaleLabelX, autoTextY, accFreq.textTopPaint);
                        } else {
                            accFreq.canvas.drawRect(accFreq.autoScaleLeft, autoTop, accFreq.autoScaleLeft + accFreq.autoScaleWidth, autoTop + autoHeight, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("Auto-Scale", accFreq.autoScaleLabelX, autoTextY, accFreq.labelTextPaint);
                        }
                        // Clear Data only flashes for 400 ms after clearTouchTime and has no
                        // greyed look.
                        if (accFreq.clearPressed) {
                            accFreq.canvas.drawRect(accFreq.clearButtonLeft, accFreq.clearButtonTop, accFreq.clearButtonLeft + accFreq.clearButtonWidth, accFreq.clearButtonTop + accFreq.clearButtonHeight, accFreq.orangeFillPaint);
                            accFreq.canvas.drawText("Clear Data", accFreq.clearLabelX, autoTextY, accFreq.textTopPaint);
                            if (System.currentTimeMillis() - accFreq.clearTouchTime > 400L) {
                                accFreq.clearPressed = false;
                            }
                        } else {
                            accFreq.canvas.drawRect(accFreq.clearButtonLeft, accFreq.clearButtonTop, accFreq.clearButtonLeft + accFreq.clearButtonWidth, accFreq.clearButtonTop + accFreq.clearButtonHeight, accFreq.buttonFillPaint);
                            accFreq.canvas.drawText("Clear Data", accFreq.clearLabelX, autoTextY, accFreq.labelTextPaint);
                        }
                        // While writing is set, an overlay covers the top half of the screen with
                        // a progress bar. drawFreq returns early during writing, so the plot area
                        // is not redrawn under the overlay.
                        if (accFreq.writing) {
                            accFreq.canvas.drawRect(0.0f, 0.0f, accFreq.screenWidth, accFreq.screenHeight * 0.5f, accFreq.selectionPaint);
                            float height = accFreq.screenHeight;
                            // The bar runs from 10 % to 90 % of the width and from 25 % to 28 % of
                            // the height. The outline is drawn last, so it frames both the track
                            // and the fill.
                            float left = accFreq.screenWidth * 0.1f;
                            float right = accFreq.screenWidth * 0.9f;
                            float barTop = 0.25f * height;
                            float barBottom = height * 0.28f;
                            accFreq.canvas.drawRect(left, barTop, right, barBottom, accFreq.backgroundPaint);
                            // saveProgress is used as a 0–1 fraction of the bar. At 0.5 on a
                            // 1000-pixel screen, the fill ends at 100 + 800 × 0.5 = 500.
                            float progressX = (right - left) * accFreq.saveProgress + left;
                            accFreq.canvas.drawRect(left, barTop, progressX, barBottom, accFreq.focusPaint);
                            accFreq.canvas.drawRect(left, barTop, accFreq.screenWidth * 0.9f, barBottom, accFreq.focusStrokePaint);
                            float savingY = accFreq.screenHeight * 0.2f;
                            // The text is drawn twice: first 1 px right and 2 px down in
                            // readoutTextPaint, then in readoutPaint on top, giving a drop shadow.
                            // Titles and messages elsewhere in this class use the same offset
                            // pair.
                            accFreq.canvas.drawText("Saving Data...", 1.0f + left, 2.0f + savingY, accFreq.readoutTextPaint);
                            accFreq.canvas.drawText("Saving Data...", left, savingY, accFreq.readoutPaint);
                        }
                        holder.unlockCanvasAndPost(accFreq.canvas);
                    }
                }
                return;
            }
            case 2: {
                AccGraph accGraph = (AccGraph) activity;
                while (running) {
                    if (!holder.getSurface().isValid())
                        continue;
                    // Pacing as in the dial loop, with lastUpdateTime as the fresh reading and
                    // lastFrameTime as the copy.
                    if (accGraph.lastFrameTime - accGraph.lastUpdateTime < 20L) {
                        try {
                            Thread.sleep(15L);
                        } catch (InterruptedException interruptedexception) {
                        }
                        accGraph.lastUpdateTime = System.currentTimeMillis();
                    }
                    accGraph.lastFrameTime = accGraph.lastUpdateTime;
                    // drawGraph and drawValueLabel draw through accGraph.canvas, so it must be set
                    // before they are called.
                    accGraph.canvas = holder.lockCanvas();
                    if (accGraph.canvas != null) {
                        accGraph.canvas.drawRGB(0, 0, 0);
                        // mode is 2 here, so the default branch runs drawGraph.
                        switch (mode) {
                            case 1: {
                                drawFreq();
                                break;
                            }
                            default: {
                                drawGraph();
                                break;
                            }
                        }
                        // Trace toggles use gridPaint2 when the trace is shown and gridPaint1 when
                        // hidden. Every label uses gridPaint5 on the X button row's baseline.
                        float buttonTop = accGraph.xBtnTop;
                        float buttonHeight = accGraph.xBtnHeight;
                        float textY = buttonHeight * 0.8f + buttonTop;
                        if (accGraph.drawXTrace) {
                            accGraph.canvas.drawRect(accGraph.xBtnLeft, buttonTop, accGraph.xBtnWidth + accGraph.xBtnLeft, buttonTop + buttonHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("X", accGraph.xLabelX, textY, accGraph.gridPaint5);
                        } else {
                            accGraph.canvas.drawRect(accGraph.xBtnLeft, buttonTop, accGraph.xBtnWidth + accGraph.xBtnLeft, buttonTop + buttonHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("X", accGraph.xLabelX, textY, accGraph.gridPaint5);
                        }
                        if (accGraph.drawYTrace) {
                            accGraph.canvas.drawRect(accGraph.yBtnLeft, accGraph.yBtnTop, accGraph.yBtnLeft + accGraph.yBtnWidth, accGraph.yBtnTop + accGraph.yBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("Y", accGraph.yLabelX, textY, accGraph.gridPaint5);
                        } else {
                            accGraph.canvas.drawRect(accGraph.yBtnLeft, accGraph.yBtnTop, accGraph.yBtnLeft + accGraph.yBtnWidth, accGraph.yBtnTop + accGraph.yBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Y", accGraph.yLabelX, textY, accGraph.gridPaint5);
                        }
                        if (accGraph.drawZTrace) {
                            accGraph.canvas.drawRect(accGraph.zBtnLeft, accGraph.zBtnTop, accGraph.zBtnLeft + accGraph.zBtnWidth, accGraph.zBtnTop + accGraph.zBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("Z", accGraph.zLabelX, textY, accGraph.gridPaint5);
                        } else {
                            accGraph.canvas.drawRect(accGraph.zBtnLeft, accGraph.zBtnTop, accGraph.zBtnLeft + accGraph.zBtnWidth, accGraph.zBtnTop + accGraph.zBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Z", accGraph.zLabelX, textY, accGraph.gridPaint5);
                        }
                        if (accGraph.drawRTrace) {
                            accGraph.canvas.drawRect(accGraph.rBtnLeft, accGraph.rBtnTop, accGraph.rBtnLeft + accGraph.rBtnWidth, accGraph.rBtnTop + accGraph.rBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("R", accGraph.rLabelX, textY, accGraph.gridPaint5);
                        } else {
                            accGraph.canvas.drawRect(accGraph.rBtnLeft, accGraph.rBtnTop, accGraph.rBtnLeft + accGraph.rBtnWidth, accGraph.rBtnTop + accGraph.rBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("R", accGraph.rLabelX, textY, accGraph.gridPaint5);
                        }
                        if (accGraph.drawThetaTrace) {
                            accGraph.canvas.drawRect(accGraph.thetaBtnLeft, accGraph.thetaBtnTop, accGraph.thetaBtnLeft + accGraph.thetaBtnWidth, accGraph.thetaBtnTop + accGraph.thetaBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("\u03b8", accGraph.thetaLabelX, textY, accGraph.gridPaint5);
                        } else {
                            accGraph.canvas.drawRect(accGraph.thetaBtnLeft, accGraph.thetaBtnTop, accGraph.thetaBtnLeft + accGraph.thetaBtnWidth, accGraph.thetaBtnTop + accGraph.thetaBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("\u03b8", accGraph.thetaLabelX, textY, accGraph.gridPaint5);
                        }
                        if (accGraph.drawPhiTrace) {
                            accGraph.canvas.drawRect(accGraph.phiBtnLeft, accGraph.phiBtnTop, accGraph.phiBtnLeft + accGraph.phiBtnWidth, accGraph.phiBtnTop + accGraph.phiBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("\u03c6", accGraph.phiLabelX, textY, accGraph.gridPaint5);
                        } else {
                            accGraph.canvas.drawRect(accGraph.phiBtnLeft, accGraph.phiBtnTop, accGraph.phiBtnLeft + accGraph.phiBtnWidth, accGraph.phiBtnTop + accGraph.phiBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("\u03c6", accGraph.phiLabelX, textY, accGraph.gridPaint5);
                        }
                        float optionTop = accGraph.acBtnTop;
                        float optionHeight = accGraph.acBtnHeight;
                        float optionTextY = optionHeight * 0.8f + optionTop;
                        // In the AC/DC toggle the left half is DC and the right half AC.
                        // acCoupling lights AC with gridPaint2 and gridPaint5 text, and the other
                        // half gets gridPaint1 and gridPaint4.
                        if (accGraph.acCoupling) {
                            accGraph.canvas.drawRect(accGraph.acBtnLeft, optionTop, accGraph.acBtnWidth * 0.5f + accGraph.acBtnLeft, optionTop + optionHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(accGraph.acBtnWidth * 0.5f + accGraph.acBtnLeft, accGraph.acBtnTop, accGraph.acBtnLeft + accGraph.acBtnWidth, accGraph.acBtnTop + accGraph.acBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("DC", accGraph.dcLabelX, optionTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("AC", accGraph.acLabelX, optionTextY, accGraph.gridPaint5);
                        } else {
                            accGraph.canvas.drawRect(accGraph.acBtnLeft, optionTop, accGraph.acBtnWidth * 0.5f + accGraph.acBtnLeft, optionTop + optionHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawRect(accGraph.acBtnWidth * 0.5f + accGraph.acBtnLeft, accGraph.acBtnTop, accGraph.acBtnLeft + accGraph.acBtnWidth, accGraph.acBtnTop + accGraph.acBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("DC", accGraph.dcLabelX, optionTextY, accGraph.gridPaint5);
                            accGraph.canvas.drawText("AC", accGraph.acLabelX, optionTextY, accGraph.gridPaint4);
                        }
                        // Units toggle: gUnits lights the left g half, and m/s² on the right is
                        // lit otherwise.
                        if (accGraph.gUnits) {
                            accGraph.canvas.drawRect(accGraph.unitsBtnLeft, accGraph.unitsBtnTop, accGraph.unitsBtnWidth * 0.5f + accGraph.unitsBtnLeft, accGraph.unitsBtnTop + accGraph.unitsBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawRect(accGraph.unitsBtnWidth * 0.5f + accGraph.unitsBtnLeft, accGraph.unitsBtnTop, accGraph.unitsBtnLeft + accGraph.unitsBtnWidth, accGraph.unitsBtnTop + accGraph.unitsBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("g", accGraph.gLabelX, optionTextY, accGraph.gridPaint5);
                            accGraph.canvas.drawText("m/s\u00b2", accGraph.msLabelX, optionTextY, accGraph.gridPaint4);
                        } else {
                            accGraph.canvas.drawRect(accGraph.unitsBtnLeft, accGraph.unitsBtnTop, accGraph.unitsBtnWidth * 0.5f + accGraph.unitsBtnLeft, accGraph.unitsBtnTop + accGraph.unitsBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(accGraph.unitsBtnWidth * 0.5f + accGraph.unitsBtnLeft, accGraph.unitsBtnTop, accGraph.unitsBtnLeft + accGraph.unitsBtnWidth, accGraph.unitsBtnTop + accGraph.unitsBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("g", accGraph.gLabelX, optionTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("m/s\u00b2", accGraph.msLabelX, optionTextY, accGraph.gridPaint5);
                        }
                        // Rate control as on the dial screen: rate 0 lights the Fast quarter on
                        // the right, 3 the Slow quarter on the left, and other values leave the
                        // control undrawn.
                        float rateLeft = accGraph.rateBtnLeft;
                        float rateTop = accGraph.rateBtnTop;
                        float rateWidth = accGraph.rateBtnWidth;
                        float rateBottom = accGraph.rateBtnTop + accGraph.rateBtnHeight;
                        float rateTextY = accGraph.rateBtnHeight * 0.8f + accGraph.rateBtnTop;
                        if (accGraph.rate == 0) {
                            accGraph.canvas.drawRect(rateLeft, rateTop, rateWidth * 0.25f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(rateWidth * 0.25f + rateLeft, rateTop, rateWidth * 0.5f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(rateWidth * 0.5f + rateLeft, rateTop, rateWidth * 0.75f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(0.75f * rateWidth + rateLeft, rateTop, rateLeft + rateWidth, rateBottom, accGraph.gridPaint2);
                            accGraph.canvas.drawText("Slow", accGraph.slowLabelX, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("...", accGraph.dotsLabelX, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("...", accGraph.dotsLabelX2, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("Fast", accGraph.fastLabelX, rateTextY, accGraph.gridPaint5);
                        } else if (accGraph.rate == 1) {
                            accGraph.canvas.drawRect(rateLeft, rateTop, rateWidth * 0.25f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(rateWidth * 0.25f + rateLeft, rateTop, rateWidth * 0.5f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(rateWidth * 0.5f + rateLeft, rateTop, rateWidth * 0.75f + rateLeft, rateBottom, accGraph.gridPaint2);
                            accGraph.canvas.drawRect(0.75f * rateWidth + rateLeft, rateTop, rateLeft + rateWidth, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Slow", accGraph.slowLabelX, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("...", accGraph.dotsLabelX, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("...", accGraph.dotsLabelX2, rateTextY, accGraph.gridPaint5);
                            accGraph.canvas.drawText("Fast", accGraph.fastLabelX, rateTextY, accGraph.gridPaint4);
                        } else if (accGraph.rate == 2) {
                            accGraph.canvas.drawRect(rateLeft, rateTop, rateWidth * 0.25f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(rateWidth * 0.25f + rateLeft, rateTop, rateWidth * 0.5f + rateLeft, rateBottom, accGraph.gridPaint2);
                            accGraph.canvas.drawRect(rateWidth * 0.5f + rateLeft, rateTop, rateWidth * 0.75f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(0.75f * rateWidth + rateLeft, rateTop, rateLeft + rateWidth, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Slow", accGraph.slowLabelX, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("...", accGraph.dotsLabelX, rateTextY, accGraph.gridPaint5);
                            accGraph.canvas.drawText("...", accGraph.dotsLabelX2, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("Fast", accGraph.fastLabelX, rateTextY, accGraph.gridPaint4);
                        } else if (accGraph.rate == 3) {
                            accGraph.canvas.drawRect(rateLeft, rateTop, rateWidth * 0.25f + rateLeft, rateBottom, accGraph.gridPaint2);
                            accGraph.canvas.drawRect(rateWidth * 0.25f + rateLeft, rateTop, rateWidth * 0.5f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(rateWidth * 0.5f + rateLeft, rateTop, rateWidth * 0.75f + rateLeft, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawRect(0.75f * rateWidth + rateLeft, rateTop, rateLeft + rateWidth, rateBottom, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Slow", accGraph.slowLabelX, rateTextY, accGraph.gridPaint5);
                            accGraph.canvas.drawText("...", accGraph.dotsLabelX, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("...", accGraph.dotsLabelX2, rateTextY, accGraph.gridPaint4);
                            accGraph.canvas.drawText("Fast", accGraph.fastLabelX, rateTextY, accGraph.gridPaint4);
                        }
                        float startTop = accGraph.startBtnTop;
                        float startHeight = accGraph.startBtnHeight;
                        float buttonTextY = startHeight * 0.8f + startTop;
                        // Start, Stop and Save each have three looks: a 400 ms flash after a
                        // press, greyed out while unavailable, and plain.
                        if (accGraph.startpressed) {
                            accGraph.canvas.drawRect(accGraph.startBtnLeft, startTop, accGraph.startBtnLeft + accGraph.startBtnWidth, startTop + startHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("Start", accGraph.startLabelX, buttonTextY, accGraph.gridPaint5);
                            if (System.currentTimeMillis() - accGraph.startpressedtime > 400L) {
                                accGraph.startpressed = false;
                            }
                        } else if (accGraph.running) {
                            accGraph.canvas.drawRect(accGraph.startBtnLeft, startTop, accGraph.startBtnLeft + accGraph.startBtnWidth, startTop + startHeight, accGraph.buttonFramePaint);
                            accGraph.canvas.drawText("Start", accGraph.startLabelX, buttonTextY, accGraph.darkTextPaint);
                        } else {
                            accGraph.canvas.drawRect(accGraph.startBtnLeft, startTop, accGraph.startBtnLeft + accGraph.startBtnWidth, startTop + startHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Start", accGraph.startLabelX, buttonTextY, accGraph.gridPaint4);
                        }
                        if (accGraph.stoppressed) {
                            accGraph.canvas.drawRect(accGraph.stopBtnLeft, accGraph.stopBtnTop, accGraph.stopBtnLeft + accGraph.stopBtnWidth, accGraph.stopBtnTop + accGraph.stopBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("Stop", accGraph.stopLabelX, buttonTextY, accGraph.gridPaint5);
                            if (System.currentTimeMillis() - accGraph.stoppressedtime > 400L) {
                                accGraph.stoppressed = false;
                            }
                        } else if (accGraph.paused) {
                            accGraph.canvas.drawRect(accGraph.stopBtnLeft, accGraph.stopBtnTop, accGraph.stopBtnLeft + accGraph.stopBtnWidth, accGraph.stopBtnTop + accGraph.stopBtnHeight, accGraph.buttonFramePaint);
                            accGraph.canvas.drawText("Stop", accGraph.stopLabelX, buttonTextY, accGraph.darkTextPaint);
                        } else {
                            accGraph.canvas.drawRect(accGraph.stopBtnLeft, accGraph.stopBtnTop, accGraph.stopBtnLeft + accGraph.stopBtnWidth, accGraph.stopBtnTop + accGraph.stopBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Stop", accGraph.stopLabelX, buttonTextY, accGraph.gridPaint4);
                        }
                        if (accGraph.savepressed) {
                            accGraph.canvas.drawRect(accGraph.saveBtnLeft, accGraph.saveBtnTop, accGraph.saveBtnLeft + accGraph.saveBtnWidth, accGraph.saveBtnTop + accGraph.saveBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("Save", accGraph.saveLabelX, buttonTextY, accGraph.gridPaint5);
                            if (System.currentTimeMillis() - accGraph.savepressedtime > 400L) {
                                accGraph.savepressed = false;
                            }
                        } else if (accGraph.showLiveValues) {
                            accGraph.canvas.drawRect(accGraph.saveBtnLeft, accGraph.saveBtnTop, accGraph.saveBtnLeft + accGraph.saveBtnWidth, accGraph.saveBtnTop + accGraph.saveBtnHeight, accGraph.buttonFramePaint);
                            accGraph.canvas.drawText("Save", accGraph.saveLabelX, buttonTextY, accGraph.darkTextPaint);
                        } else {
                            accGraph.canvas.drawRect(accGraph.saveBtnLeft, accGraph.saveBtnTop, accGraph.saveBtnLeft + accGraph.saveBtnWidth, accGraph.saveBtnTop + accGraph.saveBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Save", accGraph.saveLabelX, buttonTextY, accGraph.gridPaint4);
                        }
                        float autoTop = accGraph.autoBtnTop;
                        float autoHeight = accGraph.autoBtnHeight;
                        float autoTextY = 0.8f * autoHeight + autoTop;
                        // Auto-Scale is lit while autoScale is set, and drawGraph refits the
                        // vertical ranges on every frame while it is.
                        if (accGraph.autoScale) {
                            accGraph.canvas.drawRect(accGraph.autoBtnLeft, autoTop, accGraph.autoBtnLeft + accGraph.autoBtnWidth, autoTop + autoHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("Auto-Scale", accGraph.autoLabelX, autoTextY, accGraph.gridPaint5);
                        } else {
                            accGraph.canvas.drawRect(accGraph.autoBtnLeft, autoTop, accGraph.autoBtnLeft + accGraph.autoBtnWidth, autoTop + autoHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Auto-Scale", accGraph.autoLabelX, autoTextY, accGraph.gridPaint4);
                        }
                        // Clear Data only flashes for 400 ms after clearpressedtime and has no
                        // greyed look.
                        if (accGraph.clearpressed) {
                            accGraph.canvas.drawRect(accGraph.clearBtnLeft, accGraph.clearBtnTop, accGraph.clearBtnLeft + accGraph.clearBtnWidth, accGraph.clearBtnTop + accGraph.clearBtnHeight, accGraph.gridPaint2);
                            accGraph.canvas.drawText("Clear Data", accGraph.clearLabelX, autoTextY, accGraph.gridPaint5);
                            if (System.currentTimeMillis() - accGraph.clearpressedtime > 400L) {
                                accGraph.clearpressed = false;
                            }
                        } else {
                            accGraph.canvas.drawRect(accGraph.clearBtnLeft, accGraph.clearBtnTop, accGraph.clearBtnLeft + accGraph.clearBtnWidth, accGraph.clearBtnTop + accGraph.clearBtnHeight, accGraph.gridPaint1);
                            accGraph.canvas.drawText("Clear Data", accGraph.clearLabelX, autoTextY, accGraph.gridPaint4);
                        }
                        // Saving overlay with the same geometry as the spectrum screen's.
                        // drawGraph returns early while saving, so only the overlay and buttons
                        // are drawn during a save.
                        if (accGraph.saving) {
                            accGraph.canvas.drawRect(0.0f, 0.0f, accGraph.mWidth, accGraph.mHeight * 0.5f, accGraph.overlayPaint);
                            float height = accGraph.mHeight;
                            float left = accGraph.mWidth * 0.1f;
                            float right = accGraph.mWidth * 0.9f;
                            float barTop = height * 0.25f;
                            float barBottom = height * 0.28f;
                            accGraph.canvas.drawRect(left, barTop, right, barBottom, accGraph.shadowpaint);
                            float progressX = (right - left) * accGraph.saveProgress + left;
                            accGraph.canvas.drawRect(left, barTop, progressX, barBottom, accGraph.pressedPaint);
                            accGraph.canvas.drawRect(left, barTop, accGraph.mWidth * 0.9f, barBottom, accGraph.pressedBorderPaint);
                            float savingY = accGraph.mHeight * 0.2f;
                            accGraph.canvas.drawText("Saving Data...", 1.0f + left, 2.0f + savingY, accGraph.messageShadowPaint);
                            accGraph.canvas.drawText("Saving Data...", left, savingY, accGraph.messagePaint);
                        }
                        holder.unlockCanvasAndPost(accGraph.canvas);
                    }
                }
                return;
            }
            case 3: {
                AccLight accLight = (AccLight) activity;
                while (running) {
                    if (!holder.getSurface().isValid())
                        continue;
                    // The assignment stores the current time in lastUpdate and compares it in one
                    // step. Once more than 10 ms have passed since lastFrameTime, all 12 pointer
                    // positions are copied into slot trailIndex of their 30-slot histories, so at
                    // most one trail point is recorded per 10 ms, whatever the frame rate.
                    if ((accLight.lastUpdate = System.currentTimeMillis()) - accLight.lastFrameTime > 10L) {
                        for (int i = 0; i < 12; ++i) {
                            accLight.touchHistoryX[i][accLight.trailIndex] = accLight.touchX[i];
                            accLight.touchHistoryY[i][accLight.trailIndex] = accLight.touchY[i];
                        }
                        // trailIndex is the next slot to write and wraps from 29 to 0, which also
                        // makes it the oldest slot when the trail is drawn.
                        if (++accLight.trailIndex >= 30)
                            accLight.trailIndex = 0;
                        accLight.lastFrameTime = accLight.lastUpdate;
                    }
                    // This loop has no sleep of its own; only the 10 ms check above limits how
                    // often trail points are taken.
                    accLight.canvas = holder.lockCanvas();
                    if (accLight.canvas != null) {
                        accLight.canvas.drawRGB(0, 0, 0);
                        // The background bitmap is drawn first and then covered by a rectangle in
                        // the current red, green and blue at alpha 150 of 255, so the bitmap shows
                        // through the tint.
                        accLight.canvas.drawBitmap(accLight.background, 0.0f, 0.0f, null);
                        // plainPaint's colour is set again on every frame, so new red, green and
                        // blue values show on the next frame.
                        accLight.plainPaint.setColor(Color.argb(150, accLight.red, accLight.green, accLight.blue));
                        accLight.canvas.drawRect(0.0f, 0.0f, accLight.screenWidth - 1.0f, accLight.canvasHeight - 1.0f, accLight.plainPaint);
                        // The title stays fully opaque for 2 s after startTime, then alpha falls
                        // by 254 per 6000 ms. At 4 s it is 255 − 2000/6000 × 254 ≈ 170, and just
                        // before 6 s it is about 85, after which the title is no longer drawn.
                        long elapsedTime = System.currentTimeMillis() - accLight.startTime;
                        if (elapsedTime < 6000L) {
                            if (elapsedTime > 2000L) {
                                int alphaValue = (int) (255.0f - (elapsedTime - 2000L) / 6000.0f * 254.0f);
                                accLight.textShadowPaint.setAlpha(alphaValue);
                                accLight.textPaint.setAlpha(alphaValue);
                            }
                            // Titles sit 2/40 of screenHeight below the top, with the shadow 2
                            // pixels lower.
                            float titleY = accLight.screenHeight * 2.0f / 40.0f;
                            accLight.canvas.drawText(" Accelerometer Light", 0.0f, titleY + 2.0f, accLight.textShadowPaint);
                            accLight.canvas.drawText(" Accelerometer Light", 0.0f, titleY, accLight.textPaint);
                        }
                        // These three locals are overwritten at every trail step before use, so
                        // their starting values only matter to the compiler.
                        int red = 127;
                        int green = 127;
                        int blue = 127;
                        // Only pointer ids whose pointerDown entry is true get a trail; 12 ids are
                        // tracked.
                        for (int touchId = 0; touchId < 12; touchId++) {
                            if (accLight.pointerDown[touchId]) {
                                // trailStep 0 reads slot trailIndex, the oldest, and step 29 the
                                // newest, so newer circles are drawn on top.
                                for (int trailStep = 0; trailStep < 30; trailStep++) {
                                    int trailPos = accLight.trailIndex + trailStep;
                                    if (trailPos >= 30)
                                        trailPos -= 30;
                                    // Pointer ids 0–4 get a fixed base colour and ids 5–11 grey,
                                    // reset on every step before brightness scales it.
                                    if (touchId > 4) {
                                        red = 127;
                                        green = 127;
                                        blue = 127;
                                    }
                                    if (touchId == 0) {
                                        red = 127;
                                        green = 0;
                                        blue = 0;
                                    }
                                    if (touchId == 1) {
                                        red = 0;
                                        green = 127;
                                        blue = 0;
                                    }
                                    if (touchId == 2) {
                                        red = 0;
                                        green = 0;
                                        blue = 127;
                                    }
                                    if (touchId == 3) {
                                        red = 127;
                                        green = 127;
                                        blue = 0;
                                    }
                                    if (touchId == 4) {
                                        blue = 127;
                                        red = 127;
                                        green = 0;
                                    }
                                    float step = trailStep;
                                    // Brightness and size grow with the step. Brightness runs from
                                    // 1.0 to 1 + 29/30 ≈ 1.97, which turns 127 into at most 249,
                                    // so no channel passes 255. The radius runs from
                                    // screenWidth/20 × 10/60 to screenWidth/20 × 39/60, which on a
                                    // 1080-pixel-wide screen is 9 to about 35 pixels.
                                    float brightness = step / 30.0f + 1.0f;
                                    red = (int) (red * brightness);
                                    green = (int) (green * brightness);
                                    blue = (int) (blue * brightness);
                                    float trailRadius = (step + 10.0f) / 60.0f;
                                    float pixelSize = accLight.screenWidth / 20.0f * trailRadius;
                                    // Every trail circle is drawn at alpha 100, so overlapping
                                    // circles build up colour.
                                    accLight.redPaint.setColor(Color.argb(100, red, green, blue));
                                    accLight.canvas.drawCircle(accLight.touchHistoryX[touchId][trailPos], accLight.touchHistoryY[touchId][trailPos], pixelSize, accLight.redPaint);
                                }
                            }
                        }
                        holder.unlockCanvasAndPost(accLight.canvas);
                    }
                }
                return;
            }
            case 4: {
                // The matrix lives for the whole loop, so it is only rebuilt when the sector
                // changes. If selectedSector already equals currentSector when the loop starts, it
                // stays the identity from new Matrix().
                Matrix rotationMatrix = new Matrix();
                while (running) {
                    if (!holder.getSurface().isValid())
                        continue;
                    // content is cast on every pass here; the result is the same object each time.
                    AccSounds accSounds = (AccSounds) activity;
                    // Trail sampling works as on the light screen: at most one snapshot of all 12
                    // pointers per 10 ms into the 30-slot rings.
                    if ((accSounds.frameStartTime = System.currentTimeMillis()) - accSounds.lastFrameTime > 10L) {
                        for (int i = 0; i < 12; ++i) {
                            accSounds.trailX[i][accSounds.trailIndex] = accSounds.touchX[i];
                            accSounds.trailY[i][accSounds.trailIndex] = accSounds.touchY[i];
                        }
                        if (++accSounds.trailIndex >= 30)
                            accSounds.trailIndex = 0;
                        accSounds.lastFrameTime = accSounds.frameStartTime;
                    }
                    accSounds.canvas = holder.lockCanvas();
                    if (accSounds.canvas != null) {
                        accSounds.canvas.drawRGB(0, 0, 0);
                        // The rotation is sector × 22.5° about the view centre, so 16 sectors make
                        // a full turn and sector 4 gives 90°.
                        if (accSounds.selectedSector != accSounds.currentSector) {
                            // reset clears the old rotation so the new angle does not add to it.
                            // selectedSector then records what the matrix holds, so later frames
                            // skip this block until currentSector changes.
                            rotationMatrix.reset();
                            rotationMatrix.postRotate(accSounds.currentSector * 22.5f, accSounds.screenWidth * 0.5f, accSounds.viewHeight * 0.5f);
                            accSounds.selectedSector = accSounds.currentSector;
                        }
                        // The base bitmap is drawn unrotated, and the highlight bitmap is drawn on
                        // top of it through the matrix.
                        accSounds.canvas.drawBitmap(accSounds.backgroundBitmap, 0.0f, 0.0f, null);
                        accSounds.canvas.drawBitmap(accSounds.highlightBitmap, rotationMatrix, null);
                        float width = accSounds.screenWidth;
                        float centerY = accSounds.viewHeight * 0.5f;
                        // The circle's radius is closeness × screenWidth / 8, centred on the view;
                        // closeness 1 on a 1080-pixel-wide screen gives 135 pixels.
                        float radius = accSounds.closeness * width / 8.0f;
                        accSounds.canvas.drawCircle(width * 0.5f, centerY, radius, accSounds.outlinePaint);
                        long elapsedTime = System.currentTimeMillis() - accSounds.startTime;
                        // The title fades as on the light screen but is drawn for 8 s, so its
                        // alpha falls to about 1 just before it stops being drawn.
                        if (elapsedTime < 8000L) {
                            if (elapsedTime > 2000L) {
                                int alphaValue = (int) (255.0f - (elapsedTime - 2000L) / 6000.0f * 254.0f);
                                accSounds.blackOutlinePaint.setAlpha(alphaValue);
                                accSounds.whitePaint.setAlpha(alphaValue);
                            }
                            float titleY = accSounds.screenHeight * 2.0f / 40.0f;
                            accSounds.canvas.drawText(" Accelerometer Sounds", 0.0f, titleY + 2.0f, accSounds.blackOutlinePaint);
                            accSounds.canvas.drawText(" Accelerometer Sounds", 0.0f, titleY, accSounds.whitePaint);
                        }
                        for (int touchId = 0; touchId < 12; ++touchId) {
                            if (accSounds.pointerDown[touchId]) {
                                for (int trailStep = 0; trailStep < 30; ++trailStep) {
                                    int trailPos = accSounds.trailIndex + trailStep;
                                    if (trailPos >= 30)
                                        trailPos -= 30;
                                    // Each pointer's base colour comes from pointerVoiceA, B and C
                                    // at its index. It is scaled by the same 1 to about 1.97
                                    // brightness as on the light screen, and the size formula is
                                    // the same too.
                                    int r0 = accSounds.pointerVoiceA[touchId];
                                    int g0 = accSounds.pointerVoiceB[touchId];
                                    int b0 = accSounds.pointerVoiceC[touchId];
                                    float step = trailStep;
                                    float brightness = step / 30.0f + 1.0f;
                                    float size = accSounds.screenWidth / 20.0f * ((step + 10.0f) / 60.0f);
                                    accSounds.redPaint.setColor(Color.argb(100, (int) (r0 * brightness), (int) (g0 * brightness), (int) (b0 * brightness)));
                                    accSounds.canvas.drawCircle(accSounds.trailX[touchId][trailPos], accSounds.trailY[touchId][trailPos], size, accSounds.redPaint);
                                }
                            }
                        }
                        // The tuning overlay covers the middle half of the view, from 1/4 to 3/4
                        // of viewHeight. Its bar lies between 19.2/40 and 20.8/40 of the height,
                        // which is 48 % to 52 %. The fill ends at left plus buildProgress /
                        // buildTotal of the bar width.
                        if (accSounds.building) {
                            float height = accSounds.viewHeight;
                            accSounds.canvas.drawRect(0.0f, height / 4.0f, accSounds.screenWidth, height * 3.0f / 4.0f, accSounds.shadowPaint);
                            float left = accSounds.screenWidth * 0.1f;
                            float right = accSounds.screenWidth * 0.9f;
                            float barTop = 19.2f * height / 40.0f + 0.0f;
                            float barBottom = height * 20.8f / 40.0f + 0.0f;
                            accSounds.canvas.drawRect(left, barTop, right, barBottom, accSounds.darkPaint);
                            float progressX = accSounds.buildProgress / accSounds.buildTotal * (right - left) + left;
                            accSounds.canvas.drawRect(left, barTop, progressX, barBottom, accSounds.yellowGlowPaint);
                            accSounds.canvas.drawRect(left, barTop, accSounds.screenWidth * 0.9f, barBottom, accSounds.grayStrokePaint);
                            float textY = accSounds.viewHeight * 17.0f / 40.0f + 0.0f;
                            accSounds.canvas.drawText("Tuning Instrument...", left + 1.0f, textY + 2.0f, accSounds.blackTextPaint);
                            accSounds.canvas.drawText("Tuning Instrument...", left, textY, accSounds.orangePaint);
                        }
                        holder.unlockCanvasAndPost(accSounds.canvas);
                    }
                }
                return;
            }
        }
        // Reached only when mode is none of 0–4, which with these constructors means mode 5 and
        // StartMenu content.
        while (running) {
            if (!holder.getSurface().isValid())
                continue;
            StartMenu startMenu = (StartMenu) activity;
            // now and resumeStartTime hold the same reading, and lastResumeTime holds the previous
            // frame's time. So lastResumeTime − now is zero or negative unless the clock steps
            // back, and the loop sleeps 15 ms on every pass.
            long now = startMenu.resumeStartTime = System.currentTimeMillis();
            if (startMenu.lastResumeTime - now < 20L) {
                try {
                    Thread.sleep(15L);
                } catch (InterruptedException interruptedexception) {
                }
                startMenu.resumeStartTime = System.currentTimeMillis();
            }
            startMenu.lastResumeTime = startMenu.resumeStartTime;
            // startMenu.canvas holds this frame's locked canvas until it is posted below.
            startMenu.canvas = holder.lockCanvas();
            if (startMenu.canvas != null) {
                startMenu.canvas.drawRGB(0, 0, 0);
                float titleY = startMenu.screenHeight * 2.0f / 40.0f;
                startMenu.canvas.drawText(" Select Screen:", 0.0f, titleY + 2.0f, startMenu.outlinePaint);
                startMenu.canvas.drawText(" Select Screen:", 0.0f, titleY, startMenu.textPaint);
                // The six option bitmaps sit in two rows of three. Each column is one
                // optionImageWidth plus two touchMargin from the last, and the second row is one
                // optionImageHeight plus two margins below the first.
                float margin = startMenu.touchMargin;
                float bitmapX = Plot.along(startMenu.optionImageWidth, startMenu.optionOffsetX, 0.5f, 0.0f + margin);
                float rowTop = startMenu.topRowTop + margin;
                float bitmapY = Plot.along(startMenu.optionImageHeight, startMenu.optionOffsetY, 0.5f, rowTop);
                startMenu.canvas.drawBitmap(startMenu.optionBitmap1, bitmapX, bitmapY, null);
                float secondX = bitmapX + startMenu.optionImageWidth + startMenu.touchMargin + startMenu.touchMargin;
                startMenu.canvas.drawBitmap(startMenu.optionBitmap2, secondX, bitmapY, null);
                startMenu.canvas.drawBitmap(startMenu.optionBitmap3, secondX + startMenu.optionImageWidth + startMenu.touchMargin + startMenu.touchMargin, bitmapY, null);
                float rowMargin = startMenu.touchMargin;
                float secondRowX = Plot.along(startMenu.optionImageWidth, startMenu.optionOffsetX, 0.5f, 0.0f + rowMargin);
                float secondRowY = bitmapY + startMenu.optionImageHeight + rowMargin + rowMargin;
                startMenu.canvas.drawBitmap(startMenu.optionBitmap4, secondRowX, secondRowY, null);
                float fifthX = secondRowX + startMenu.optionImageWidth + startMenu.touchMargin + startMenu.touchMargin;
                startMenu.canvas.drawBitmap(startMenu.optionBitmap5, fifthX, secondRowY, null);
                startMenu.canvas.drawBitmap(startMenu.optionBitmap6, fifthX + startMenu.optionImageWidth + startMenu.touchMargin + startMenu.touchMargin, secondRowY, null);
                // The highlight box is placed from accOption 1–6: column (accOption − 1) % 3,
                // moved down a row when accOption > 3. For accOption 5 the column is 1, so the
                // box's left is optionImageWidth + 3 × touchMargin, and its top drops by one image
                // height plus two margins.
                int option = startMenu.accOption;
                float column = (option - 1) % 3;
                float cellWidth = startMenu.optionImageWidth;
                float cellMargin = startMenu.touchMargin;
                float selectedBoxX = (cellWidth + cellMargin + cellMargin) * column + 0.0f + cellMargin;
                float selectedBoxY = startMenu.topRowTop + cellMargin;
                if (option > 3) {
                    selectedBoxY += startMenu.optionImageHeight + cellMargin + cellMargin;
                }
                // The frame reaches 9 pixels beyond the box's left and top and 8 beyond its right
                // and bottom.
                startMenu.canvas.drawRect(selectedBoxX - 9.0f, selectedBoxY - 9.0f, selectedBoxX + cellWidth + 8.0f, selectedBoxY + startMenu.optionImageHeight + 8.0f, startMenu.hoverPaint);
                // A tapped settings or info icon is drawn through filterPaint for 800 ms from its
                // press time, and this loop then clears the flag.
                if (startMenu.settingsDialogOpen) {
                    startMenu.canvas.drawBitmap(startMenu.settingsIcon, startMenu.settingsIconX, 0.0f, startMenu.filterPaint);
                    if (System.currentTimeMillis() - startMenu.settingsPressTime > 800L) {
                        startMenu.settingsDialogOpen = false;
                    }
                } else {
                    startMenu.canvas.drawBitmap(startMenu.settingsIcon, startMenu.settingsIconX, 0.0f, null);
                }
                if (startMenu.infoDialogOpen) {
                    startMenu.canvas.drawBitmap(startMenu.infoIcon, startMenu.infoIconX, 0.0f, startMenu.filterPaint);
                    if (System.currentTimeMillis() - startMenu.infoPressTime > 800L) {
                        startMenu.infoDialogOpen = false;
                    }
                } else {
                    startMenu.canvas.drawBitmap(startMenu.infoIcon, startMenu.infoIconX, 0.0f, null);
                }
                // touchEnabled picks the Continue bar's look. When true, it gets a borderPaint
                // fill with a whiteStrokePaint outline, and text in highlightTextPaint under
                // shadowPaint; otherwise a fillPaint fill, with text in dimStrokePaint under
                // textPaint. Both span from screenWidth/10 to pageWidth − 1 − screenWidth/10.
                if (startMenu.touchEnabled) {
                    startMenu.canvas.drawRect(startMenu.screenWidth / 10.0f + 0.0f, startMenu.bottomButtonTop + 5.0f, startMenu.pageWidth + 0.0f - 1.0f - startMenu.screenWidth / 10.0f, startMenu.bottomButtonTop + startMenu.bottomButtonHeight - 6.0f, startMenu.borderPaint);
                    startMenu.canvas.drawRect(startMenu.screenWidth / 10.0f + 0.0f, startMenu.bottomButtonTop + 5.0f, startMenu.pageWidth + 0.0f - 1.0f - startMenu.screenWidth / 10.0f, startMenu.bottomButtonTop + startMenu.bottomButtonHeight - 6.0f, startMenu.whiteStrokePaint);
                    // The Continue text baseline sits at 38/40 of pageHeight.
                    float continueY = startMenu.pageHeight * 38.0f / 40.0f;
                    startMenu.canvas.drawText("Continue", startMenu.continueTextX + 1.0f, continueY + 2.0f, startMenu.highlightTextPaint);
                    startMenu.canvas.drawText("Continue", startMenu.continueTextX, continueY, startMenu.shadowPaint);
                } else {
                    startMenu.canvas.drawRect(startMenu.screenWidth / 10.0f + 0.0f, startMenu.bottomButtonTop + 5.0f, startMenu.pageWidth + 0.0f - 1.0f - startMenu.screenWidth / 10.0f, startMenu.bottomButtonTop + startMenu.bottomButtonHeight - 6.0f, startMenu.fillPaint);
                    float continueY = startMenu.pageHeight * 38.0f / 40.0f;
                    startMenu.canvas.drawText("Continue", startMenu.continueTextX + 1.0f, continueY + 2.0f, startMenu.dimStrokePaint);
                    startMenu.canvas.drawText("Continue", startMenu.continueTextX, continueY, startMenu.textPaint);
                }
                // launching covers the screen with Loading..... and sets viewReady in the same
                // frame, before that frame is posted.
                if (startMenu.launching) {
                    startMenu.canvas.drawRect(0.0f, 0.0f, startMenu.screenWidth, startMenu.screenHeight, startMenu.backgroundPaint);
                    float textY = startMenu.screenHeight * 8.0f / 40.0f;
                    float textX = startMenu.screenWidth * 0.1f;
                    startMenu.canvas.drawText("Loading.....", textX + 1.0f, textY + 2.0f, startMenu.outlinePaint);
                    startMenu.canvas.drawText("Loading.....", textX, textY, startMenu.textPaint);
                    startMenu.viewReady = true;
                }
                // Drawn last, so the missing-sensor message covers everything else, Loading
                // included, on every frame while accelerometerAvailable is false.
                if (!startMenu.accelerometerAvailable) {
                    startMenu.canvas.drawRect(0.0f, 0.0f, startMenu.screenWidth, startMenu.screenHeight, startMenu.backgroundPaint);
                    float textY = startMenu.screenHeight * 8.0f / 40.0f;
                    float textX = startMenu.screenWidth * 0.05f;
                    startMenu.canvas.drawText("No Accelerometer Sensor Found!", textX + 1.0f, textY + 2.0f, startMenu.outlinePaint);
                    startMenu.canvas.drawText("No Accelerometer Sensor Found!", textX, textY, startMenu.textPaint);
                }
                holder.unlockCanvasAndPost(startMenu.canvas);
            }
        }
    }

    /**
     * This draws the time plot from the 20000-slot sample rings. It skips the frame while data is
     * not ready or a save is running. viewDrawing is set while drawing, and the last statement
     * clears it. The newest sample is at bufferIndex − 1, and the visible window ends
     * pendingStart slots before it.
     */
    private void drawGraph() {
        AccGraph graph = (AccGraph) content;
        if (!graph.dataReady || graph.saving) return;
        graph.viewDrawing = true;

        float boxBottom = graph.plotTop + graph.plotHeight;

        // Readouts need one sample and traces need two, so with sampcount 1 only the value labels
        // are drawn.
        if (graph.sampcount > 0L) {
            if (graph.drawXTrace) drawValueLabel("X");
            if (graph.drawYTrace) drawValueLabel("Y");
            if (graph.drawZTrace) drawValueLabel("Z");
            if (graph.drawRTrace) drawValueLabel("R");
            if (graph.drawThetaTrace) drawValueLabel("T");
            if (graph.drawPhiTrace) drawValueLabel("P");
        }

        if (graph.sampcount > 1L) {
            float scaleY;
            float centerY;
            float scaleX;
            // two-finger pinch zooms both axes
            if (graph.dragCount == 2) {
                // Spans are measured between the two pointers at press time and now, each floored
                // at 20 px vertically and 30 px horizontally, which keeps the ratios finite when
                // the fingers come close. Spreading the fingers vertically from 100 to 200 px
                // gives scaleY 0.5.
                float pressSpanY = Math.abs(graph.touch2StartY - graph.touch1StartY);
                if (pressSpanY < 20.0f) pressSpanY = 20.0f;
                float currentSpanY = Math.abs(graph.touch2Y - graph.touch1Y);
                if (currentSpanY < 20.0f) currentSpanY = 20.0f;
                scaleY = pressSpanY / currentSpanY;
                // centerY is the fingers' midpoint as a fraction of plot height from the top; a
                // midpoint a quarter of the way down gives 0.25.
                centerY = ((graph.touch2Y + graph.touch1Y) * 0.5f - graph.plotTop) / graph.plotHeight;
                float pressSpanX = Math.abs(graph.touch2StartX - graph.touch1StartX);
                if (pressSpanX < 30.0f) pressSpanX = 30.0f;
                float currentSpanX = Math.abs(graph.touch2X - graph.touch1X);
                if (currentSpanX < 30.0f) currentSpanX = 30.0f;
                scaleX = pressSpanX / currentSpanX;
            } else {
                centerY = 0.5f;
                scaleY = 1.0f;
                scaleX = 1.0f;
            }

            float panY;
            float panX;
            // One pointer pans by its drag since press, as a fraction of the plot size; dragging
            // half the plot width to the right gives panX 0.5.
            if (graph.dragCount == 1) {
                panY = (graph.touch1Y - graph.touch1StartY) / graph.plotHeight;
                panX = (graph.touch1X - graph.touch1StartX) / graph.plotWidth;
            } else {
                panY = 0.0f;
                panX = 0.0f;
            }

            // The window width in samples is span times the pinch ratio, held to 10..2000.
            // With span 500, pressSpanX 200 and currentSpanX 100, the window becomes 1000 samples.
            graph.pendingSpan = (int) (graph.span * scaleX);
            if (graph.pendingSpan > 2000) graph.pendingSpan = 2000;
            if (graph.pendingSpan < 10) graph.pendingSpan = 10;

            // With graph.Stop set, the window can be dragged into older samples. pendingStart adds
            // panX × pendingSpan to startIndex and is clamped so the window stays inside the
            // recorded samples and the 20000-slot ring. For startIndex 100, panX 0.25 and
            // pendingSpan 400 it is 200; with only 500 samples recorded it is pulled back to 100.
            // Otherwise the window stays on the newest sample.
            if (graph.Stop) {
                graph.pendingStart = graph.startIndex + (int) (panX * graph.pendingSpan);
                if (graph.pendingStart + graph.pendingSpan > graph.sampcount) graph.pendingStart = (int) (graph.sampcount - graph.pendingSpan);
                if (graph.pendingStart + graph.pendingSpan > 20000) graph.pendingStart = 20000 - graph.pendingSpan;
                if (graph.pendingStart < 0) graph.pendingStart = 0;
            } else {
                graph.pendingStart = 0;
                graph.startIndex = 0;
            }

            // sampleWindowSize is how many samples are drawn: pendingSpan capped by the ring size
            // and by sampcount.
            int sampleWindowSize = graph.pendingSpan;
            if (sampleWindowSize > 20000) sampleWindowSize = 20000;
            if (graph.sampcount < sampleWindowSize) sampleWindowSize = (int) graph.sampcount;
            // Spacing comes from pendingSpan, not sampleWindowSize, so while fewer samples exist
            // than the window holds, the trace covers only part of the width. For example, 100
            // samples, span 400 and an 800-pixel plot give 2 pixels per sample and a trace about
            // 200 pixels wide from plotLeft.
            float sampleSpacing = graph.plotWidth / graph.pendingSpan;
            // plotBottom holds the same sum as boxBottom; values are mapped from plotBottom and
            // clamped to boxBottom.
            float plotBottom = graph.plotHeight + graph.plotTop;

            // ring buffer fill bar with the visible window marked
            graph.canvas.drawRect(graph.progressLeft, graph.progressTop, graph.progressLeft + graph.progressWidth - 1.0f, graph.progressTop + graph.progressHeight - 1.0f, graph.scopebackpaint);
            // The fill length is bufferIndex / 20000 of the bar until 20000 samples are
            // recorded, and the bar is full from then on. The vertical line drawn after the window
            // mark shows the current write position.
            float progressEndX = graph.progressLeft + 1.0f + graph.bufferIndex / 20000.0f * (graph.progressWidth - 2.0f);
            if (graph.sampcount >= 20000L) {
                graph.canvas.drawRect(graph.progressLeft + 1.0f, graph.progressTop + 1.0f, graph.progressLeft + graph.progressWidth - 2.0f, graph.progressTop + graph.progressHeight - 2.0f, graph.axisPaint);
            } else {
                graph.canvas.drawRect(graph.progressLeft + 1.0f, graph.progressTop + 1.0f, progressEndX, graph.progressTop + graph.progressHeight - 2.0f, graph.axisPaint);
            }
            // readIndex is the ring slot of the newest shown sample, wrapped into 0..19999, and
            // the marked window runs back sampleWindowSize slots from it. With bufferIndex 50,
            // pendingStart 0 and a 400-sample window, readIndex is 49 and the start would be −351,
            // so it wraps: slots 19649 to the end and 0 to 49 are marked as two rectangles.
            int readIndex = graph.bufferIndex - 1 - graph.pendingStart;
            if (readIndex < 0) readIndex += 20000;
            float recentRightX = readIndex / 20000.0f * (graph.progressWidth - 2.0f) + (graph.progressLeft + 1.0f);
            int recentLeftIdx = readIndex - sampleWindowSize;
            if (recentLeftIdx < 0) {
                float wrapX = (recentLeftIdx + 20000) / 20000.0f * (graph.progressWidth - 2.0f) + (graph.progressLeft + 1.0f);
                graph.canvas.drawRect(wrapX, graph.progressTop + 1.0f, graph.progressLeft + graph.progressWidth - 2.0f, graph.progressTop + graph.progressHeight - 2.0f, graph.buttonLightPaint);
                graph.canvas.drawRect(graph.progressLeft + 1.0f, graph.progressTop + 1.0f, recentRightX, graph.progressTop + graph.progressHeight - 2.0f, graph.buttonLightPaint);
            } else {
                float leftX = recentLeftIdx / 20000.0f * (graph.progressWidth - 2.0f) + (graph.progressLeft + 1.0f);
                graph.canvas.drawRect(recentRightX, graph.progressTop + 1.0f, leftX, graph.progressTop + graph.progressHeight - 2.0f, graph.buttonLightPaint);
            }
            // The white line marks bufferIndex, the slot written next.
            graph.canvas.drawLine(progressEndX, graph.progressTop, progressEndX, graph.progressTop + graph.progressHeight - 1.0f, graph.whiteLinePaint);

            // X, Y, Z and R share one vertical range on the left axis, and θ and φ share another
            // on the right.
            if (graph.drawXTrace || graph.drawYTrace || graph.drawZTrace || graph.drawRTrace) {
                // Auto-scale finds the lowest and highest value across the shown window of every
                // enabled acceleration trace, with savedOffsetTheta as the minimum and
                // savedOffsetPhi as the maximum. Both start from the newest shown sample of the
                // last enabled trace in X, Y, Z, R order, and the loop below widens them.
                if (graph.autoScale) {
                    int idx = graph.bufferIndex - 1 - graph.pendingStart;
                    if (idx < 0) idx += 20000;
                    // With AC coupling each value has its channel's mean subtracted, both here and
                    // when the traces are drawn, so the range fits the deviations from the mean.
                    if (graph.acCoupling) {
                        if (graph.drawXTrace) graph.savedOffsetTheta = graph.savedOffsetPhi = graph.xValues[idx] - graph.meanX;
                        if (graph.drawYTrace) graph.savedOffsetTheta = graph.savedOffsetPhi = graph.yValues[idx] - graph.meanY;
                        if (graph.drawZTrace) graph.savedOffsetTheta = graph.savedOffsetPhi = graph.zValues[idx] - graph.meanZ;
                        if (graph.drawRTrace) graph.savedOffsetTheta = graph.savedOffsetPhi = graph.RadArray[idx] - graph.meanRad;
                    } else {
                        if (graph.drawXTrace) graph.savedOffsetTheta = graph.savedOffsetPhi = graph.xValues[idx];
                        if (graph.drawYTrace) graph.savedOffsetTheta = graph.savedOffsetPhi = graph.yValues[idx];
                        if (graph.drawZTrace) graph.savedOffsetTheta = graph.savedOffsetPhi = graph.zValues[idx];
                        if (graph.drawRTrace) graph.savedOffsetTheta = graph.savedOffsetPhi = graph.RadArray[idx];
                    }
                    // The loop walks back from the newest shown slot through sampleWindowSize
                    // slots; a step back from slot 0 lands on 19999, the last slot.
                    for (int i = 0; i < sampleWindowSize; i++) {
                        if (graph.acCoupling) {
                            if (graph.drawXTrace) {
                                if (graph.xValues[idx] - graph.meanX < graph.savedOffsetTheta) graph.savedOffsetTheta = graph.xValues[idx] - graph.meanX;
                                if (graph.xValues[idx] - graph.meanX > graph.savedOffsetPhi) graph.savedOffsetPhi = graph.xValues[idx] - graph.meanX;
                            }
                            if (graph.drawYTrace) {
                                if (graph.yValues[idx] - graph.meanY < graph.savedOffsetTheta) graph.savedOffsetTheta = graph.yValues[idx] - graph.meanY;
                                if (graph.yValues[idx] - graph.meanY > graph.savedOffsetPhi) graph.savedOffsetPhi = graph.yValues[idx] - graph.meanY;
                            }
                            if (graph.drawZTrace) {
                                if (graph.zValues[idx] - graph.meanZ < graph.savedOffsetTheta) graph.savedOffsetTheta = graph.zValues[idx] - graph.meanZ;
                                if (graph.zValues[idx] - graph.meanZ > graph.savedOffsetPhi) graph.savedOffsetPhi = graph.zValues[idx] - graph.meanZ;
                            }
                            if (graph.drawRTrace) {
                                if (graph.RadArray[idx] - graph.meanRad < graph.savedOffsetTheta) graph.savedOffsetTheta = graph.RadArray[idx] - graph.meanRad;
                                if (graph.RadArray[idx] - graph.meanRad > graph.savedOffsetPhi) graph.savedOffsetPhi = graph.RadArray[idx] - graph.meanRad;
                            }
                        } else {
                            if (graph.drawXTrace) {
                                if (graph.xValues[idx] < graph.savedOffsetTheta) graph.savedOffsetTheta = graph.xValues[idx];
                                if (graph.xValues[idx] > graph.savedOffsetPhi) graph.savedOffsetPhi = graph.xValues[idx];
                            }
                            if (graph.drawYTrace) {
                                if (graph.yValues[idx] < graph.savedOffsetTheta) graph.savedOffsetTheta = graph.yValues[idx];
                                if (graph.yValues[idx] > graph.savedOffsetPhi) graph.savedOffsetPhi = graph.yValues[idx];
                            }
                            if (graph.drawZTrace) {
                                if (graph.zValues[idx] < graph.savedOffsetTheta) graph.savedOffsetTheta = graph.zValues[idx];
                                if (graph.zValues[idx] > graph.savedOffsetPhi) graph.savedOffsetPhi = graph.zValues[idx];
                            }
                            if (graph.drawRTrace) {
                                if (graph.RadArray[idx] < graph.savedOffsetTheta) graph.savedOffsetTheta = graph.RadArray[idx];
                                if (graph.RadArray[idx] > graph.savedOffsetPhi) graph.savedOffsetPhi = graph.RadArray[idx];
                            }
                        }
                        int prev = idx - 1;
                        if (prev < 0) idx += 19999; else idx = prev;
                    }
                    // The range gets a minimum span so pixelsPerAccel below never divides by zero.
                    // Below 0.2 g, or 2 m/s², the range is widened equally on both sides, so
                    // 0.95..1.05 g becomes 0.9..1.1 g. The limits are ±15 g or ±150 m/s².
                    if (graph.gUnits) {
                        if (graph.savedOffsetPhi - graph.savedOffsetTheta < 0.2) {
                            float f = (0.2f - (graph.savedOffsetPhi - graph.savedOffsetTheta)) * 0.5f;
                            graph.savedOffsetTheta -= f;
                            graph.savedOffsetPhi += f;
                        }
                        if (graph.savedOffsetTheta < -15.0f) graph.savedOffsetTheta = -15.0f;
                        if (graph.savedOffsetPhi > 15.0f) graph.savedOffsetPhi = 15.0f;
                    } else {
                        if (graph.savedOffsetPhi - graph.savedOffsetTheta < 2.0f) {
                            float f = (2.0f - (graph.savedOffsetPhi - graph.savedOffsetTheta)) * 0.5f;
                            graph.savedOffsetTheta -= f;
                            graph.savedOffsetPhi += f;
                        }
                        if (graph.savedOffsetTheta < -150.0f) graph.savedOffsetTheta = -150.0f;
                        if (graph.savedOffsetPhi > 150.0f) graph.savedOffsetPhi = 150.0f;
                    }
                }
                // Pan and pinch are applied to the base range on every frame to give the drawn
                // lower and upper limits, savedOffsetX and savedOffsetY. The base limits are not
                // changed here, so a gesture always acts on the range the frame started with.
                // vRange is the pan as a share of the base span, and vCenter comes from Plot.along
                // with centerY, the span and the lower limit.
                float vRange = (graph.savedOffsetPhi - graph.savedOffsetTheta) * panY;
                float vCenter = Plot.along(1.0f, centerY, graph.savedOffsetPhi - graph.savedOffsetTheta, graph.savedOffsetTheta);
                float vUpper = vRange + vCenter;
                graph.savedOffsetX = Plot.above(vCenter, graph.savedOffsetTheta, scaleY, vUpper);
                graph.savedOffsetY = Plot.along(graph.savedOffsetPhi, vCenter, scaleY, vUpper);
                // The drawn limits get the same minimum span and clamps as the base range, after
                // the gesture, so a strong pinch cannot shrink them below 0.2 g or 2 m/s².
                if (graph.gUnits) {
                    if (graph.savedOffsetY - graph.savedOffsetX < 0.2) {
                        float f = (0.2f - (graph.savedOffsetY - graph.savedOffsetX)) * 0.5f;
                        graph.savedOffsetX -= f;
                        graph.savedOffsetY += f;
                    }
                    if (graph.savedOffsetX < -15.0f) graph.savedOffsetX = -15.0f;
                    if (graph.savedOffsetY > 15.0f) graph.savedOffsetY = 15.0f;
                } else {
                    if (graph.savedOffsetY - graph.savedOffsetX < 2.0f) {
                        float f = (2.0f - (graph.savedOffsetY - graph.savedOffsetX)) * 0.5f;
                        graph.savedOffsetX -= f;
                        graph.savedOffsetY += f;
                    }
                    if (graph.savedOffsetX < -150.0f) graph.savedOffsetX = -150.0f;
                    if (graph.savedOffsetY > 150.0f) graph.savedOffsetY = 150.0f;
                }
            }

            // The angle traces follow the same scheme. savedOffsetG and savedOffsetR are the base
            // minimum and maximum, and savedOffsetRT and savedOffsetR2 are the drawn lower and
            // upper limits.
            if (graph.drawThetaTrace || graph.drawPhiTrace) {
                if (graph.autoScale) {
                    int idx = graph.bufferIndex - 1 - graph.pendingStart;
                    if (idx < 0) idx += 20000;
                    if (graph.acCoupling) {
                        if (graph.drawThetaTrace) graph.savedOffsetG = graph.savedOffsetR = graph.thetaValues[idx] - graph.meanTheta;
                        if (graph.drawPhiTrace) graph.savedOffsetG = graph.savedOffsetR = graph.phiValues[idx] - graph.meanPhi;
                    } else {
                        if (graph.drawThetaTrace) graph.savedOffsetG = graph.savedOffsetR = graph.thetaValues[idx];
                        if (graph.drawPhiTrace) graph.savedOffsetG = graph.savedOffsetR = graph.phiValues[idx];
                    }
                    for (int i = 0; i < sampleWindowSize; i++) {
                        if (graph.acCoupling) {
                            if (graph.drawThetaTrace) {
                                if (graph.thetaValues[idx] - graph.meanTheta < graph.savedOffsetG) graph.savedOffsetG = graph.thetaValues[idx] - graph.meanTheta;
                                if (graph.thetaValues[idx] - graph.meanTheta > graph.savedOffsetR) graph.savedOffsetR = graph.thetaValues[idx] - graph.meanTheta;
                            }
                            if (graph.drawPhiTrace) {
                                if (graph.phiValues[idx] - graph.meanPhi < graph.savedOffsetG) graph.savedOffsetG = graph.phiValues[idx] - graph.meanPhi;
                                if (graph.phiValues[idx] - graph.meanPhi > graph.savedOffsetR) graph.savedOffsetR = graph.phiValues[idx] - graph.meanPhi;
                            }
                        } else {
                            if (graph.drawThetaTrace) {
                                if (graph.thetaValues[idx] < graph.savedOffsetG) graph.savedOffsetG = graph.thetaValues[idx];
                                if (graph.thetaValues[idx] > graph.savedOffsetR) graph.savedOffsetR = graph.thetaValues[idx];
                            }
                            if (graph.drawPhiTrace) {
                                if (graph.phiValues[idx] < graph.savedOffsetG) graph.savedOffsetG = graph.phiValues[idx];
                                if (graph.phiValues[idx] > graph.savedOffsetR) graph.savedOffsetR = graph.phiValues[idx];
                            }
                        }
                        int prev = idx - 1;
                        if (prev < 0) idx += 19999; else idx = prev;
                    }
                    // The base angle range is held to at least 8°, so 40°..44° widens by 2° on
                    // each side to 38°..46°.
                    if (graph.savedOffsetR - graph.savedOffsetG < 8.0f) {
                        float f = (8.0f - (graph.savedOffsetR - graph.savedOffsetG)) * 0.5f;
                        graph.savedOffsetG -= f;
                        graph.savedOffsetR += f;
                    }
                }
                // Same pan and pinch step as for acceleration, applied to the angle limits.
                float vRange = (graph.savedOffsetR - graph.savedOffsetG) * panY;
                float vCenter = Plot.along(1.0f, centerY, graph.savedOffsetR - graph.savedOffsetG, graph.savedOffsetG);
                float vUpper = vRange + vCenter;
                graph.savedOffsetRT = Plot.above(vCenter, graph.savedOffsetG, scaleY, vUpper);
                graph.savedOffsetR2 = Plot.along(graph.savedOffsetR, vCenter, scaleY, vUpper);
                if (graph.savedOffsetR2 - graph.savedOffsetRT < 8.0f) {
                    float f = (8.0f - (graph.savedOffsetR2 - graph.savedOffsetRT)) * 0.5f;
                    graph.savedOffsetRT -= f;
                    graph.savedOffsetR2 += f;
                }
                // The drawn angle range is clamped to −360°..360° with AC coupling, since
                // mean-subtracted angles can be negative, and to 0°..360° without it.
                if (graph.acCoupling) {
                    if (graph.savedOffsetRT < -360.0f) graph.savedOffsetRT = -360.0f;
                    if (graph.savedOffsetR2 > 360.0f) graph.savedOffsetR2 = 360.0f;
                } else {
                    if (graph.savedOffsetRT < 0.0f) graph.savedOffsetRT = 0.0f;
                    if (graph.savedOffsetR2 > 360.0f) graph.savedOffsetR2 = 360.0f;
                }
            }

            // Horizontal grid for the acceleration scale. pixelsPerAccel is plot height over the
            // drawn span, so a 400-pixel plot showing 0.9..1.1 g uses 2000 pixels per g.
            if (graph.drawXTrace || graph.drawYTrace || graph.drawZTrace || graph.drawRTrace) {
                float pixelsPerAccel = graph.plotHeight / (graph.savedOffsetY - graph.savedOffsetX);
                float hStep;
                float units;
                if (graph.gUnits) {
                    // The first line is the lowest multiple of 0.1 g, or of 1 m/s², that is not
                    // below the lower limit.
                    hStep = (float) Math.ceil(graph.savedOffsetX * 10.0f) / 10.0f;
                    units = 0.1f;
                } else {
                    hStep = (float) Math.ceil(graph.savedOffsetX);
                    units = 1.0f;
                }
                // The step grows with the span in base units: above 20 steps it doubles, above 50
                // it is ×5 and above 100 it is ×10. For −2..2 g, 4 / 0.1 = 40 steps, so lines fall
                // every 0.2 g from −2.0; for −20..20 m/s² they fall every 2 m/s².
                if ((graph.savedOffsetY - graph.savedOffsetX) / units > 20.0f) {
                    if ((graph.savedOffsetY - graph.savedOffsetX) / units > 50.0f) {
                        if ((graph.savedOffsetY - graph.savedOffsetX) / units > 100.0f) {
                            units *= 10.0f;
                        } else {
                            units *= 5.0f;
                        }
                    } else {
                        units *= 2.0f;
                    }
                }
                float labelX = graph.plotLeft;
                float panelRight = graph.plotLeft + graph.plotWidth - 1.0f;
                // Lines are drawn while below the upper limit, so none is drawn exactly at
                // savedOffsetY.
                for (; hStep < graph.savedOffsetY; hStep += units) {
                    float py = Plot.above(hStep, graph.savedOffsetX, pixelsPerAccel, plotBottom);
                    graph.canvas.drawLine(labelX, py, panelRight, py, graph.gridpaint);
                    // Labels show one decimal in both unit systems.
                    String label = String.format("%.1f", hStep);
                    float tx = Plot.textStart(graph.axisTextPaint, label, 0.5f, graph.overlayLeft);
                    graph.canvas.drawText(label, tx, graph.axisTextSize * 0.3f + py, graph.axisTextPaint);
                }
                // A zero line is drawn only when zero lies strictly inside the drawn range.
                if (graph.savedOffsetX < 0.0f && graph.savedOffsetY > 0.0f) {
                    float zp = Plot.above(0.0f, graph.savedOffsetX, pixelsPerAccel, plotBottom);
                    graph.canvas.drawLine(labelX, zp, panelRight, zp, graph.zeroLinePaint);
                }
                String axLabel;
                if (graph.gUnits) axLabel = "g";
                else axLabel = "m/s\u00b2";
                float tx = Plot.textStart(graph.axisTextPaint, axLabel, 0.5f, graph.overlayLeft);
                // The unit label sits 1.1 text sizes above the top of the plot.
                graph.canvas.drawText(axLabel, tx, graph.plotTop - graph.axisTextSize * 1.1f, graph.axisTextPaint);
            }

            // Angle ticks are short marks on the right edge, running from 1 % of the plot width
            // inside it to 1 % outside, with labels centred on overlayRight.
            if (graph.drawThetaTrace || graph.drawPhiTrace) {
                float pixelsPerDegree = graph.plotHeight / (graph.savedOffsetR2 - graph.savedOffsetRT);
                float degUnits;
                // The first tick is aligned to 10° when the span exceeds 29° and to 2° otherwise.
                // Above 180° the step becomes 20° but the first tick keeps its 10° alignment. For
                // 0°..360° ticks fall at 0°, 20°, …, 340°; for 0°..100° every 10°; for 40°..48° at
                // 40°, 42°, 44° and 46°.
                if (graph.savedOffsetR2 - graph.savedOffsetRT > 29.0f) degUnits = 10.0f;
                else degUnits = 2.0f;
                float lowerDeg = (float) Math.ceil(graph.savedOffsetRT / degUnits) * degUnits;
                if (graph.savedOffsetR2 - graph.savedOffsetRT > 180.0f) degUnits = 20.0f;
                float vAxisX = graph.plotLeft + graph.plotWidth - graph.plotWidth * 0.01f;
                float vAxisRight = graph.plotLeft + graph.plotWidth;
                float vAxisEnd = graph.plotWidth * 0.01f + vAxisRight;
                for (; lowerDeg < graph.savedOffsetR2; lowerDeg += degUnits) {
                    float py = Plot.above(lowerDeg, graph.savedOffsetRT, pixelsPerDegree, plotBottom);
                    graph.canvas.drawLine(vAxisX, py, vAxisEnd, py, graph.markerPaint);
                    // Angle labels are rounded to whole degrees.
                    String label = String.valueOf(Math.round(lowerDeg)) + "\u00b0";
                    float tx = Plot.textStart(graph.axisTextPaint, label, 0.5f, graph.overlayRight);
                    graph.canvas.drawText(label, tx, graph.axisTextSize * 0.3f + py, graph.pinkpaint);
                }
            }

            // The plot frame is drawn after the grid and before the traces, so the traces lie over
            // it.
            graph.canvas.drawRect(graph.plotLeft - 1.0f, graph.plotTop - 1.0f, graph.plotLeft + graph.plotWidth + 1.0f, graph.plotTop + graph.plotHeight + 2.0f, graph.selectionPaint);

            // Each trace is drawn newest first, from the right end of the occupied width toward
            // the left, with one line segment per pair of neighbouring samples, so
            // sampleWindowSize samples give sampleWindowSize − 1 segments. Every y is clamped to
            // the plot box, so out-of-range values run along its top or bottom edge.
            if (graph.drawXTrace) {
                float offset = graph.acCoupling ? graph.meanX : 0.0f;
                float pixelsPerValue = graph.plotHeight / (graph.savedOffsetY - graph.savedOffsetX);
                // When the window is full, sampleWindowSize equals pendingSpan and px starts at
                // the plot's right edge.
                float px = sampleWindowSize * sampleSpacing + graph.plotLeft;
                int idx = graph.bufferIndex - 1 - graph.pendingStart;
                if (idx < 0) idx += 20000;
                float py = Plot.above(graph.xValues[idx] - offset, graph.savedOffsetX, pixelsPerValue, plotBottom);
                if (py < graph.plotTop) py = graph.plotTop;
                if (py > boxBottom) py = boxBottom;
                for (int i = 1; i < sampleWindowSize; i++) {
                    float nextX = px - sampleSpacing;
                    int prev = idx - 1;
                    if (prev < 0) idx += 19999; else idx = prev;
                    float nextY = Plot.above(graph.xValues[idx] - offset, graph.savedOffsetX, pixelsPerValue, plotBottom);
                    if (nextY < graph.plotTop) nextY = graph.plotTop;
                    if (nextY > boxBottom) nextY = boxBottom;
                    graph.canvas.drawLine(px, py, nextX, nextY, graph.xTracePaint);
                    px = nextX;
                    py = nextY;
                }
            }

            // Y, Z and R repeat the X steps with their own arrays, means and paints, against the
            // shared acceleration limits.
            if (graph.drawYTrace) {
                float offset = graph.acCoupling ? graph.meanY : 0.0f;
                float pixelsPerValue = graph.plotHeight / (graph.savedOffsetY - graph.savedOffsetX);
                float px = sampleWindowSize * sampleSpacing + graph.plotLeft;
                int idx = graph.bufferIndex - 1 - graph.pendingStart;
                if (idx < 0) idx += 20000;
                float py = Plot.above(graph.yValues[idx] - offset, graph.savedOffsetX, pixelsPerValue, plotBottom);
                if (py < graph.plotTop) py = graph.plotTop;
                if (py > boxBottom) py = boxBottom;
                for (int i = 1; i < sampleWindowSize; i++) {
                    float nextX = px - sampleSpacing;
                    int prev = idx - 1;
                    if (prev < 0) idx += 19999; else idx = prev;
                    float nextY = Plot.above(graph.yValues[idx] - offset, graph.savedOffsetX, pixelsPerValue, plotBottom);
                    if (nextY < graph.plotTop) nextY = graph.plotTop;
                    if (nextY > boxBottom) nextY = boxBottom;
                    graph.canvas.drawLine(px, py, nextX, nextY, graph.yTracePaint);
                    px = nextX;
                    py = nextY;
                }
            }

            if (graph.drawZTrace) {
                float offset = graph.acCoupling ? graph.meanZ : 0.0f;
                float pixelsPerValue = graph.plotHeight / (graph.savedOffsetY - graph.savedOffsetX);
                float px = sampleWindowSize * sampleSpacing + graph.plotLeft;
                int idx = graph.bufferIndex - 1 - graph.pendingStart;
                if (idx < 0) idx += 20000;
                float py = Plot.above(graph.zValues[idx] - offset, graph.savedOffsetX, pixelsPerValue, plotBottom);
                if (py < graph.plotTop) py = graph.plotTop;
                if (py > boxBottom) py = boxBottom;
                for (int i = 1; i < sampleWindowSize; i++) {
                    float nextX = px - sampleSpacing;
                    int prev = idx - 1;
                    if (prev < 0) idx += 19999; else idx = prev;
                    float nextY = Plot.above(graph.zValues[idx] - offset, graph.savedOffsetX, pixelsPerValue, plotBottom);
                    if (nextY < graph.plotTop) nextY = graph.plotTop;
                    if (nextY > boxBottom) nextY = boxBottom;
                    graph.canvas.drawLine(px, py, nextX, nextY, graph.zTracePaint);
                    px = nextX;
                    py = nextY;
                }
            }

            if (graph.drawRTrace) {
                float offset = graph.acCoupling ? graph.meanRad : 0.0f;
                float pixelsPerValue = graph.plotHeight / (graph.savedOffsetY - graph.savedOffsetX);
                float px = sampleWindowSize * sampleSpacing + graph.plotLeft;
                int idx = graph.bufferIndex - 1 - graph.pendingStart;
                if (idx < 0) idx += 20000;
                float py = Plot.above(graph.RadArray[idx] - offset, graph.savedOffsetX, pixelsPerValue, plotBottom);
                if (py < graph.plotTop) py = graph.plotTop;
                if (py > boxBottom) py = boxBottom;
                for (int i = 1; i < sampleWindowSize; i++) {
                    float nextX = px - sampleSpacing;
                    int prev = idx - 1;
                    if (prev < 0) idx += 19999; else idx = prev;
                    float nextY = Plot.above(graph.RadArray[idx] - offset, graph.savedOffsetX, pixelsPerValue, plotBottom);
                    if (nextY < graph.plotTop) nextY = graph.plotTop;
                    if (nextY > boxBottom) nextY = boxBottom;
                    graph.canvas.drawLine(px, py, nextX, nextY, graph.rTracePaint);
                    px = nextX;
                    py = nextY;
                }
            }

            // θ and φ use the angle limits savedOffsetRT and savedOffsetR2 for their pixel scale.
            if (graph.drawThetaTrace) {
                float offset = graph.acCoupling ? graph.meanTheta : 0.0f;
                float pixelsPerDegree = graph.plotHeight / (graph.savedOffsetR2 - graph.savedOffsetRT);
                float px = sampleWindowSize * sampleSpacing + graph.plotLeft;
                int idx = graph.bufferIndex - 1 - graph.pendingStart;
                if (idx < 0) idx += 20000;
                float py = Plot.above(graph.thetaValues[idx] - offset, graph.savedOffsetRT, pixelsPerDegree, plotBottom);
                if (py < graph.plotTop) py = graph.plotTop;
                if (py > boxBottom) py = boxBottom;
                for (int i = 1; i < sampleWindowSize; i++) {
                    float nextX = px - sampleSpacing;
                    int prev = idx - 1;
                    if (prev < 0) idx += 19999; else idx = prev;
                    float nextY = Plot.above(graph.thetaValues[idx] - offset, graph.savedOffsetRT, pixelsPerDegree, plotBottom);
                    if (nextY < graph.plotTop) nextY = graph.plotTop;
                    if (nextY > boxBottom) nextY = boxBottom;
                    graph.canvas.drawLine(px, py, nextX, nextY, graph.thetaTracePaint);
                    px = nextX;
                    py = nextY;
                }
            }

            if (graph.drawPhiTrace) {
                float offset = graph.acCoupling ? graph.meanPhi : 0.0f;
                float pixelsPerDegree = graph.plotHeight / (graph.savedOffsetR2 - graph.savedOffsetRT);
                float px = sampleWindowSize * sampleSpacing + graph.plotLeft;
                int idx = graph.bufferIndex - 1 - graph.pendingStart;
                if (idx < 0) idx += 20000;
                float py = Plot.above(graph.phiValues[idx] - offset, graph.savedOffsetRT, pixelsPerDegree, plotBottom);
                if (py < graph.plotTop) py = graph.plotTop;
                if (py > boxBottom) py = boxBottom;
                for (int i = 1; i < sampleWindowSize; i++) {
                    float nextX = px - sampleSpacing;
                    int prev = idx - 1;
                    if (prev < 0) idx += 19999; else idx = prev;
                    float nextY = Plot.above(graph.phiValues[idx] - offset, graph.savedOffsetRT, pixelsPerDegree, plotBottom);
                    if (nextY < graph.plotTop) nextY = graph.plotTop;
                    if (nextY > boxBottom) nextY = boxBottom;
                    graph.canvas.drawLine(px, py, nextX, nextY, graph.phiTracePaint);
                    px = nextX;
                    py = nextY;
                }
            }
        }

        graph.viewDrawing = false;
    }

    /**
     * Draws one panel of the dial screen on the activity's canvas: a diagonal glow, the quantity's
     * letter, its current, max and min readouts, a linear scale with minor and major ticks, the
     * min–max band and a pointer at the current value. yOffset places the panel vertically, and
     * glowWidth and glowHeight are its size.
     */
    public final void drawDial(String dial, float currentValue, float minValue, float maxValue, float yOffset, float glowWidth, float glowHeight) {
        AccDial dialView = (AccDial) content;
        float range;
        int step;
        String label;
        float minutiaStep;
        float scaleOffset;
        // dial is compared with ==, which tests reference identity. The calls in run pass string
        // literals, which are the same objects as the literals here, so a caller must pass one of
        // these literals for a branch to match. Each branch sets the panel's eight paints to
        // shades of one colour and picks the scale.
        if (dial == "X") {
            dialView.borderPaint.setColor(Color.rgb(255, 0, 0));
            dialView.titlePaint.setColor(Color.rgb(255, 100, 100));
            dialView.gridPaint.setColor(Color.rgb(255, 150, 150));
            dialView.minorPaint.setColor(Color.rgb(255, 200, 200));
            dialView.majorTickPaint.setColor(Color.rgb(255, 0, 0));
            dialView.outlinePaint.setColor(Color.rgb(180, 120, 120));
            dialView.shadowPaint.setColor(Color.argb(200, 250, 120, 120));
            dialView.pointerPaint.setColor(Color.argb(150, 250, 200, 200));
            // X, Y and Z scales run from −rangeScale to rangeScale, with major steps of
            // rangeScale/2 cut to an int and minor steps of rangeScale/20. With rangeScale 2 that
            // is −2..2, numerals every 1 and minor marks every 0.1.
            range = dialView.rangeScale;
            step = (int) (range / 2.0f);
            minutiaStep = range / 20.0f;
            scaleOffset = 0.0f - range;
            label = "X";
        } else if (dial == "Y") {
            dialView.borderPaint.setColor(Color.rgb(0, 255, 0));
            dialView.titlePaint.setColor(Color.rgb(100, 255, 100));
            dialView.gridPaint.setColor(Color.rgb(150, 255, 150));
            dialView.minorPaint.setColor(Color.rgb(200, 255, 200));
            dialView.majorTickPaint.setColor(Color.rgb(0, 255, 0));
            dialView.outlinePaint.setColor(Color.rgb(120, 180, 120));
            dialView.shadowPaint.setColor(Color.argb(200, 120, 250, 120));
            dialView.pointerPaint.setColor(Color.argb(150, 200, 250, 200));
            range = dialView.rangeScale;
            step = (int) (range / 2.0f);
            minutiaStep = range / 20.0f;
            scaleOffset = 0.0f - range;
            label = "Y";
        } else if (dial == "Z") {
            dialView.borderPaint.setColor(Color.rgb(0, 0, 255));
            dialView.titlePaint.setColor(Color.rgb(100, 100, 255));
            dialView.gridPaint.setColor(Color.rgb(150, 150, 255));
            dialView.minorPaint.setColor(Color.rgb(200, 200, 255));
            dialView.majorTickPaint.setColor(Color.rgb(0, 0, 255));
            dialView.outlinePaint.setColor(Color.rgb(120, 120, 180));
            dialView.shadowPaint.setColor(Color.argb(200, 120, 120, 250));
            dialView.pointerPaint.setColor(Color.argb(150, 200, 200, 250));
            range = dialView.rangeScale;
            step = (int) (range / 2.0f);
            minutiaStep = range / 20.0f;
            scaleOffset = 0.0f - range;
            label = "Z";
        } else if (dial == "R") {
            dialView.borderPaint.setColor(Color.rgb(255, 255, 0));
            dialView.titlePaint.setColor(Color.rgb(255, 255, 100));
            dialView.gridPaint.setColor(Color.rgb(255, 255, 150));
            dialView.minorPaint.setColor(Color.rgb(255, 255, 200));
            dialView.majorTickPaint.setColor(Color.rgb(255, 255, 0));
            dialView.outlinePaint.setColor(Color.rgb(180, 180, 120));
            dialView.shadowPaint.setColor(Color.argb(200, 255, 255, 120));
            dialView.pointerPaint.setColor(Color.argb(150, 255, 255, 200));
            // R runs from 0 to rangeScale with the same steps, so it has no negative side.
            range = dialView.rangeScale;
            step = (int) (range / 2.0f);
            minutiaStep = range / 20.0f;
            scaleOffset = 0.0f;
            label = "R";
        } else if (dial == "T") {
            dialView.borderPaint.setColor(Color.rgb(255, 0, 255));
            dialView.titlePaint.setColor(Color.rgb(255, 100, 255));
            dialView.gridPaint.setColor(Color.rgb(255, 150, 255));
            dialView.minorPaint.setColor(Color.rgb(255, 200, 255));
            dialView.majorTickPaint.setColor(Color.rgb(255, 0, 255));
            dialView.outlinePaint.setColor(Color.rgb(180, 120, 180));
            dialView.shadowPaint.setColor(Color.argb(200, 255, 120, 255));
            dialView.pointerPaint.setColor(Color.argb(150, 255, 200, 255));
            // θ is scaled 0°..180° with numerals every 45° and minor marks every 5°.
            range = 180.0f;
            step = 45;
            minutiaStep = 5.0f;
            scaleOffset = 0.0f;
            label = "\u03b8";
        } else if (dial == "P") {
            dialView.borderPaint.setColor(Color.rgb(0, 255, 255));
            dialView.titlePaint.setColor(Color.rgb(100, 255, 255));
            dialView.gridPaint.setColor(Color.rgb(150, 255, 255));
            dialView.minorPaint.setColor(Color.rgb(200, 255, 255));
            dialView.majorTickPaint.setColor(Color.rgb(0, 255, 255));
            dialView.outlinePaint.setColor(Color.rgb(120, 180, 180));
            dialView.shadowPaint.setColor(Color.argb(200, 120, 255, 255));
            dialView.pointerPaint.setColor(Color.argb(150, 200, 255, 255));
            // φ is scaled 0°..360° with numerals every 90° and minor marks every 5°.
            range = 360.0f;
            step = 90;
            minutiaStep = 5.0f;
            scaleOffset = 0.0f;
            label = "\u03c6";
        } else {
            // Any other dial string gets a 0..1 scale with no letter, and the paints keep whatever
            // colours the previous call set.
            range = 1.0f;
            step = 1;
            minutiaStep = 1.0f;
            scaleOffset = 0.0f;
            label = "";
        }
        // diagonal glow lines fading out across the panel
        float alphaStep = 255.0f / (glowWidth + glowHeight);
        // Lines start glowHeight to the left of the panel so the diagonals also cover its
        // lower-left corner, and they step 3 pixels. About (glowWidth + glowHeight) / 3 lines are
        // drawn, so alpha falls by about 255/3 = 85 in all, from 100 to near 15. With glowWidth
        // 1000 and glowHeight 200, each line is 0.2125 dimmer than the last.
        float alpha = 100.0f;
        for (int i = (int) (0.0f - glowHeight); i < 0.0f * 0.5 + glowWidth; i += 3) {
            dialView.ring4Paint.setColor(Color.argb((int) alpha, 255, 255, 255));
            float lineX = i;
            dialView.canvas.drawLine(lineX, yOffset + glowHeight, lineX + glowHeight, yOffset, dialView.ring4Paint);
            alpha -= alphaStep;
        }
        // ring5Paint fills the panel, inset by a few pixels, over the glow.
        dialView.canvas.drawRect(1.0f, yOffset + 2.0f, 0.0f + glowWidth - 2.0f, yOffset + glowHeight - 3.0f, dialView.ring5Paint);
        String currentLabel;
        String maxLabel;
        String minLabel;
        // Acceleration readouts use three decimals in g and two in m/s²; θ and φ use two decimals
        // with a degree sign.
        if (dial != "T" && dial != "P") {
            if (dialView.gravityUnits) {
                currentLabel = String.format("%.3f", currentValue) + " g";
                maxLabel = String.format("%.3f", maxValue) + " g";
                minLabel = String.format("%.3f", minValue) + " g";
            } else {
                currentLabel = String.format("%.2f", currentValue) + " m/s\u00b2";
                maxLabel = String.format("%.2f", maxValue) + " m/s\u00b2";
                minLabel = String.format("%.2f", minValue) + " m/s\u00b2";
            }
        } else {
            currentLabel = String.format("%.2f", currentValue) + " \u00b0";
            maxLabel = String.format("%.2f", maxValue) + " \u00b0";
            minLabel = String.format("%.2f", minValue) + " \u00b0";
        }
        // Text rows, as fractions of the panel height from its top: letter at 0.5, Min at 0.75,
        // current value at 0.85 and Max at 0.9. Min and Max start at 0.55 of the width, the letter
        // and value at 0.03, and each is drawn over a shadow 2 pixels lower.
        float labelY = glowHeight * 0.5f + yOffset;
        float left = 0.03f * glowWidth + 0.0f;
        dialView.canvas.drawText(label, left, labelY + 2.0f, dialView.labelPaint);
        dialView.canvas.drawText(label, left, labelY, dialView.titlePaint);
        float valueY = 0.85f * glowHeight + yOffset;
        dialView.canvas.drawText(currentLabel, left, valueY + 2.0f, dialView.tickPaint);
        dialView.canvas.drawText(currentLabel, left, valueY, dialView.gridPaint);
        float maxY = 0.9f * glowHeight + yOffset;
        float maxColumnLeft = 0.55f * glowWidth + 0.0f;
        dialView.canvas.drawText("Max = " + maxLabel, maxColumnLeft, maxY + 2.0f, dialView.minorTickPaint);
        dialView.canvas.drawText("Max = " + maxLabel, maxColumnLeft, maxY, dialView.minorPaint);
        float minY = 0.75f * glowHeight + yOffset;
        dialView.canvas.drawText("Min = " + minLabel, maxColumnLeft, minY + 2.0f, dialView.minorTickPaint);
        dialView.canvas.drawText("Min = " + minLabel, maxColumnLeft, minY, dialView.minorPaint);
        // The scale starts 0.1 of the panel height down and is 0.4 tall; tick lines end at 0.7 of
        // it and numerals sit at 0.95 of it. scaleWidth is pixels per unit, 0.71 of the panel
        // width over the scale's span: a 1000-pixel panel gives 177.5 pixels per unit on −2..2 and
        // about 3.94 per degree on θ's 0..180.
        float scaleTop = glowHeight * 0.1f + yOffset;
        float scaleLeft = 0.22f * glowWidth;
        float scaleHeight = 0.4f * glowHeight;
        float scaleBottom = 0.7f * scaleHeight + scaleTop;
        float scaleWidth = 0.71f * glowWidth / (range - scaleOffset);
        float v = scaleOffset;
        // Minor marks run from scaleOffset up to, but not including, range, each placed before v
        // advances.
        while (v < range) {
            float x = Plot.along(v, scaleOffset, scaleWidth, scaleLeft);
            v += minutiaStep;
            dialView.canvas.drawLine(x, scaleTop, x, scaleBottom, dialView.outlinePaint);
        }
        // Numerals are ints starting from the rounded scaleOffset and stepped by step, so with
        // rangeScale 2 the X scale reads −2, −1, 0, 1, 2.
        int scaleText = Math.round(scaleOffset);
        float scaleValue = scaleOffset;
        // Major ticks are drawn from scaleOffset in steps of step up to range, each with its
        // numeral centred on it: five on the X, Y, Z, θ and φ scales, three on R's 0..range.
        for (int tick = 0; scaleValue <= range; tick++) {
            float x = Plot.along(scaleValue, scaleOffset, scaleWidth, scaleLeft);
            dialView.canvas.drawLine(x, scaleTop, x, scaleBottom, dialView.whitePaint);
            String numeral = String.valueOf(scaleText);
            // Each numeral is centred on its tick by shifting it left by half its measured width.
            float textWidth = dialView.majorTickPaint.measureText(numeral);
            dialView.canvas.drawText(numeral, x - textWidth * 0.5f, 0.95f * scaleHeight + scaleTop, dialView.majorTickPaint);
            scaleText += step;
            scaleValue += step;
        }
        // The min–max band is drawn for every dial except φ, from minValue's position to
        // maxValue's, with needle lines at both ends.
        if (dial != "P") {
            float maxPos = Plot.along(maxValue, scaleOffset, scaleWidth, scaleLeft);
            float minPos = Plot.along(minValue, scaleOffset, scaleWidth, scaleLeft);
            float bandTop = scaleHeight * 0.1f + scaleTop;
            float bandBottom = scaleHeight * 0.6f + scaleTop;
            dialView.canvas.drawRect(minPos, bandTop, maxPos, bandBottom, dialView.shadowFillPaint);
            dialView.canvas.drawLine(maxPos, bandTop, maxPos, bandBottom, dialView.needlePaint);
            dialView.canvas.drawLine(minPos, bandTop, minPos, bandBottom, dialView.needlePaint);
        }
        float barTop = 0.1f * scaleHeight + scaleTop;
        float barBottom = scaleHeight * 0.6f + scaleTop;
        float pos = Plot.along(currentValue, scaleOffset, scaleWidth, scaleLeft);
        // For X, Y and Z a bar is filled between zero and the current value, so which side of zero
        // it lies on shows the sign.
        if (dial != "T" && dial != "P" && dial != "R") {
            float zeroPos = Plot.along(0.0f, scaleOffset, scaleWidth, scaleLeft);
            dialView.canvas.drawRect(pos, barTop, zeroPos, barBottom, dialView.shadowPaint);
        }
        dialView.canvas.drawLine(pos, scaleTop, pos, scaleBottom, dialView.pointerPaint);
        dialView.canvas.drawLine(pos, scaleTop + 1.0f, pos, scaleBottom - 1.0f, dialView.majorTickPaint);
    }

    /**
     * Writes one channel's latest value as letter, equals sign, value and unit at that channel's
     * fixed spot on the current screen's canvas. axis is matched with == against the literals X,
     * Y, Z, R, T and P as passed by drawGraph and drawFreq. An unmatched axis leaves the label
     * empty and draws nothing.
     */
    public final void drawValueLabel(String axis) {
        Activity activity = content;
        String label = "";
        float newVal = 0.0f;
        switch (mode) {
            // On the spectrum screen, acceleration values are always shown in m/s² with two
            // decimals, and angles in degrees.
            case 1: {
                AccFreq accFreq = (AccFreq) activity;
                if (axis == "X") {
                    newVal = accFreq.lastX;
                    label = "X=";
                }
                if (axis == "Y") {
                    newVal = accFreq.lastY;
                    label = "Y=";
                }
                if (axis == "Z") {
                    newVal = accFreq.lastZ;
                    label = "Z=";
                }
                if (axis == "R") {
                    newVal = accFreq.lastMagnitude;
                    label = "R=";
                }
                if (axis == "T") {
                    newVal = accFreq.lastTheta;
                    label = "\u03b8=";
                }
                if (axis == "P") {
                    newVal = accFreq.lastPhi;
                    label = "\u03c6=";
                }
                String str;
                if (axis != "T" && axis != "P") {
                    str = String.format("%.2f", newVal) + " m/s\u00b2";
                } else {
                    str = String.format("%.2f", newVal) + " \u00b0";
                }
                str = label + str;
                // Each channel has its own position and trace colour on the spectrum screen, taken
                // from AccFreq fields.
                if (axis == "X")
                    accFreq.canvas.drawText(str, accFreq.labelLeft, accFreq.thetaAxisSpan, accFreq.redTracePaint);
                if (axis == "Y")
                    accFreq.canvas.drawText(str, accFreq.labelSpacing, accFreq.phiAxisSpan, accFreq.greenTracePaint);
                if (axis == "Z")
                    accFreq.canvas.drawText(str, accFreq.yAxisSpan, accFreq.thetaRowHeight, accFreq.blueTracePaint);
                if (axis == "R")
                    accFreq.canvas.drawText(str, accFreq.xAxisSpan, accFreq.rowGap, accFreq.yellowTracePaint);
                if (axis == "T")
                    accFreq.canvas.drawText(str, accFreq.zAxisSpan, accFreq.trackGap, accFreq.magentaTracePaint);
                if (axis == "P")
                    accFreq.canvas.drawText(str, accFreq.rAxisSpan, accFreq.trackHeight, accFreq.cyanTracePaint);
                return;
            }
            // Every mode other than 1 reads AccGraph, and within this class drawGraph is the
            // caller that reaches this branch. Acceleration follows gUnits: three decimals in g,
            // two in m/s².
            default: {
                AccGraph accGraph = (AccGraph) activity;
                if (axis == "X") {
                    newVal = accGraph.lastX;
                    label = "X=";
                }
                if (axis == "Y") {
                    newVal = accGraph.lastY;
                    label = "Y=";
                }
                if (axis == "Z") {
                    newVal = accGraph.lastZ;
                    label = "Z=";
                }
                if (axis == "R") {
                    newVal = accGraph.lastRad;
                    label = "R=";
                }
                if (axis == "T") {
                    newVal = accGraph.lastThe;
                    label = "\u03b8=";
                }
                if (axis == "P") {
                    newVal = accGraph.lastPhi;
                    label = "\u03c6=";
                }
                String str;
                if (axis != "T" && axis != "P") {
                    if (accGraph.gUnits)
                        str = String.format("%.3f", newVal) + " g";
                    else
                        str = String.format("%.2f", newVal) + " m/s\u00b2";
                } else {
                    str = String.format("%.2f", newVal) + " \u00b0";
                }
                str = label + str;
                // Positions and paints come from the matching AccGraph fields, one pair per
                // channel.
                if (axis == "X")
                    accGraph.canvas.drawText(str, accGraph.xValueX, accGraph.xValueY, accGraph.xTextPaint);
                if (axis == "Y")
                    accGraph.canvas.drawText(str, accGraph.yValueX, accGraph.yValueY, accGraph.yTextPaint);
                if (axis == "Z")
                    accGraph.canvas.drawText(str, accGraph.zValueX, accGraph.zValueY, accGraph.zTextPaint);
                if (axis == "R")
                    accGraph.canvas.drawText(str, accGraph.rValueX, accGraph.rValueY, accGraph.rTextPaint);
                if (axis == "T")
                    accGraph.canvas.drawText(str, accGraph.thetaValueX, accGraph.thetaValueY, accGraph.thetaTextPaint);
                if (axis == "P")
                    accGraph.canvas.drawText(str, accGraph.phiValueX, accGraph.phiValueY, accGraph.phiTextPaint);
                return;
            }
        }
    }

    /**
     * Draws the spectrum plot for mode 1: readouts, pinch and drag handling, a fill bar sized for
     * 256 samples, the magnitude and Hz grids, and one polyline per enabled channel across a
     * window of bins 0 to 125. busy is set while it draws and cleared at the end.
     */
    private void drawFreq() {
        AccFreq accFreq = (AccFreq) content;
        // Nothing is drawn while updating is false or a save is being written, so the save overlay
        // drawn in run is not covered.
        if (!accFreq.updating || accFreq.writing) return;
        accFreq.busy = true;

        float plotBottomY = accFreq.plotTop + accFreq.plotHeight;

        // Readouts need one sample and the plot two, as in drawGraph.
        if (accFreq.sampleCount > 0L) {
            if (accFreq.drawX) drawValueLabel("X");
            if (accFreq.drawY) drawValueLabel("Y");
            if (accFreq.drawZ) drawValueLabel("Z");
            if (accFreq.drawR) drawValueLabel("R");
            if (accFreq.drawTheta) drawValueLabel("T");
            if (accFreq.drawPhi) drawValueLabel("P");
        }

        if (accFreq.sampleCount > 1L) {
            float yScale;
            float yCenter;
            float xScale;
            // two-finger pinch zooms both axes
            if (accFreq.pointerCount == 2) {
                // Pinch spans are floored at 20 px vertically and 30 px horizontally, as in
                // drawGraph. The horizontal ratio scales the bin window and the vertical one the
                // magnitude range.
                float pressSpanY = Math.abs(accFreq.secondTouchY - accFreq.firstTouchY);
                if (pressSpanY < 20.0f) pressSpanY = 20.0f;
                float currentSpanY = Math.abs(accFreq.touchY2 - accFreq.touchY);
                if (currentSpanY < 20.0f) currentSpanY = 20.0f;
                yScale = pressSpanY / currentSpanY;
                // yCenter is the fingers' midpoint as a fraction of plot height from the top.
                yCenter = ((accFreq.touchY2 + accFreq.touchY) * 0.5f - accFreq.plotTop) / accFreq.plotHeight;
                float pressSpanX = Math.abs(accFreq.secondTouchX - accFreq.firstTouchX);
                if (pressSpanX < 30.0f) pressSpanX = 30.0f;
                float currentSpanX = Math.abs(accFreq.touchX2 - accFreq.touchX);
                if (currentSpanX < 30.0f) currentSpanX = 30.0f;
                xScale = pressSpanX / currentSpanX;
            } else {
                yCenter = 0.5f;
                yScale = 1.0f;
                xScale = 1.0f;
            }

            float panY;
            float panX;
            // One pointer pans by its drag since the first touch, as a fraction of the plot size.
            if (accFreq.pointerCount == 1) {
                panY = (accFreq.touchY - accFreq.firstTouchY) / accFreq.plotHeight;
                panX = (accFreq.touchX - accFreq.firstTouchX) / accFreq.plotWidth;
            } else {
                panY = 0.0f;
                panX = 0.0f;
            }

            // Auto-scale puts the window back to 125 bins from bin 0 on every frame, before the
            // pinch ratio is applied. So with auto-scale on, zoom and pan only last while the
            // fingers are down.
            if (accFreq.autoScale) {
                accFreq.savedPointCount = 0;
                accFreq.pointCount = 0;
                accFreq.zoomWindowEnd = 125;
                accFreq.zoomWindowStart = 125;
            }

            // The bin window is zoomWindowStart × xScale, held to 10..125; spreading the fingers
            // horizontally from 100 to 200 px turns 125 into 62.
            accFreq.zoomWindowEnd = (int) (accFreq.zoomWindowStart * xScale);
            if (accFreq.zoomWindowEnd > 125) accFreq.zoomWindowEnd = 125;
            if (accFreq.zoomWindowEnd < 10) accFreq.zoomWindowEnd = 10;

            // Dragging right lowers the first bin: savedPointCount 40, panX 0.5 and a 60-bin
            // window give 40 − 30 = 10. The first bin is then clamped so the window ends at bin
            // 125 at most and starts at bin 0 at least.
            accFreq.pointCount = accFreq.savedPointCount - (int) (panX * accFreq.zoomWindowEnd);
            if (accFreq.pointCount + accFreq.zoomWindowEnd > 125) accFreq.pointCount = 125 - accFreq.zoomWindowEnd;
            if (accFreq.pointCount < 0) accFreq.pointCount = 0;

            // pointSpacing is the plot width per bin in the window.
            float pointSpacing = accFreq.plotWidth / accFreq.zoomWindowEnd;
            float plotBottom = accFreq.plotTop + accFreq.plotHeight;

            // sample buffer fill bar
            accFreq.canvas.drawRect(accFreq.gridInset, accFreq.tickGap, accFreq.gridInset + accFreq.plotRight - 1.0f, accFreq.tickGap + accFreq.tickLength - 1.0f, accFreq.minorGridPaint);
            // The fill bar's fill ends at sampleIndex/256 of the bar until 256 samples have been
            // taken, and is full after that; the orange line marks sampleIndex. sampleIndex 64
            // fills a quarter.
            float progressEndX = accFreq.gridInset + 1.0f + accFreq.sampleIndex / 256.0f * (accFreq.plotRight - 2.0f);
            if (accFreq.sampleCount >= 256L) {
                accFreq.canvas.drawRect(accFreq.gridInset + 1.0f, accFreq.tickGap + 1.0f, accFreq.gridInset + accFreq.plotRight - 2.0f, accFreq.tickGap + accFreq.tickLength - 2.0f, accFreq.buttonActivePaint);
            } else {
                accFreq.canvas.drawRect(accFreq.gridInset + 1.0f, accFreq.tickGap + 1.0f, progressEndX, accFreq.tickGap + accFreq.tickLength - 2.0f, accFreq.buttonActivePaint);
            }
            accFreq.canvas.drawLine(progressEndX, accFreq.tickGap, progressEndX, accFreq.tickGap + accFreq.tickLength - 1.0f, accFreq.orangeStrokePaint);

            // A channel takes part in scaling only when it is both enabled and has data. With
            // none, the limits from earlier frames are used for the grid.
            if (accFreq.drawX && accFreq.hasX || accFreq.drawY && accFreq.hasY || accFreq.drawZ && accFreq.hasZ || accFreq.drawR && accFreq.hasMagnitude || accFreq.drawTheta && accFreq.hasTheta || accFreq.drawPhi && accFreq.hasPhi) {
                if (accFreq.autoScale) {
                    // Auto-scale fixes the lower limit at 0 and the upper at the largest peak
                    // among enabled channels with data. The first pass seeds it from the last such
                    // channel, and the second keeps the maximum. The 0.2 minimum span follows, so
                    // a peak of 0.1 gives −0.05..0.15.
                    accFreq.savedSliderX = 0.0f;
                    if (accFreq.drawX && accFreq.hasX) accFreq.savedSliderY = accFreq.peakFrequencyX;
                    if (accFreq.drawY && accFreq.hasY) accFreq.savedSliderY = accFreq.peakFrequencyY;
                    if (accFreq.drawZ && accFreq.hasZ) accFreq.savedSliderY = accFreq.peakFrequencyZ;
                    if (accFreq.drawR && accFreq.hasMagnitude) accFreq.savedSliderY = accFreq.peakFrequencyMagnitude;
                    if (accFreq.drawTheta && accFreq.hasTheta) accFreq.savedSliderY = accFreq.peakFrequencyTheta;
                    if (accFreq.drawPhi && accFreq.hasPhi) accFreq.savedSliderY = accFreq.peakFrequencyPhi;

                    if (accFreq.drawX && accFreq.hasX && accFreq.savedSliderY < accFreq.peakFrequencyX) accFreq.savedSliderY = accFreq.peakFrequencyX;
                    if (accFreq.drawY && accFreq.hasY && accFreq.savedSliderY < accFreq.peakFrequencyY) accFreq.savedSliderY = accFreq.peakFrequencyY;
                    if (accFreq.drawZ && accFreq.hasZ && accFreq.savedSliderY < accFreq.peakFrequencyZ) accFreq.savedSliderY = accFreq.peakFrequencyZ;
                    if (accFreq.drawR && accFreq.hasMagnitude && accFreq.savedSliderY < accFreq.peakFrequencyMagnitude) accFreq.savedSliderY = accFreq.peakFrequencyMagnitude;
                    if (accFreq.drawTheta && accFreq.hasTheta && accFreq.savedSliderY < accFreq.peakFrequencyTheta) accFreq.savedSliderY = accFreq.peakFrequencyTheta;
                    if (accFreq.drawPhi && accFreq.hasPhi && accFreq.savedSliderY < accFreq.peakFrequencyPhi) accFreq.savedSliderY = accFreq.peakFrequencyPhi;
                    if (accFreq.savedSliderY - accFreq.savedSliderX < 0.2) {
                        float f = (0.2f - (accFreq.savedSliderY - accFreq.savedSliderX)) * 0.5f;
                        accFreq.savedSliderX -= f;
                        accFreq.savedSliderY += f;
                    }
                    if (accFreq.savedSliderX < -15000.0f) accFreq.savedSliderX = -15000.0f;
                    if (accFreq.savedSliderY > 15000.0f) accFreq.savedSliderY = 15000.0f;
                }
                // Pan and pinch give the drawn lower and upper limits, sliderX and sliderY, from
                // the saved ones. These are then held again to a 0.2 span and ±15000, as in
                // drawGraph.
                float range = (accFreq.savedSliderY - accFreq.savedSliderX) * panY;
                float vCenter = Plot.along(1.0f, yCenter, accFreq.savedSliderY - accFreq.savedSliderX, accFreq.savedSliderX);
                float vUpper = range + vCenter;
                accFreq.sliderX = Plot.above(vCenter, accFreq.savedSliderX, yScale, vUpper);
                accFreq.sliderY = Plot.along(accFreq.savedSliderY, vCenter, yScale, vUpper);
                if (accFreq.sliderY - accFreq.sliderX < 0.2) {
                    float f = (0.2f - (accFreq.sliderY - accFreq.sliderX)) * 0.5f;
                    accFreq.sliderX -= f;
                    accFreq.sliderY += f;
                }
                if (accFreq.sliderX < -15000.0f) accFreq.sliderX = -15000.0f;
                if (accFreq.sliderY > 15000.0f) accFreq.sliderY = 15000.0f;
            }

            // The magnitude grid step depends on the drawn span. It is 0.1 below a span of 1, 1
            // below 10, 2 below 20, 5 below 50, 10 below 100, 20 below 200, 50 below 500, 100
            // below 1000, 200 below 2000, 500 below 5000 and 1000 beyond. A span of 0..150 gives
            // lines every 20 from 0.
            float pixelsPerMagnitude = accFreq.plotHeight / (accFreq.sliderY - accFreq.sliderX);
            float freqUnits;

            if (accFreq.sliderY - accFreq.sliderX < 1.0f) freqUnits = 0.1f;
            else if (accFreq.sliderY - accFreq.sliderX < 10.0f) freqUnits = 1.0f;
            else if (accFreq.sliderY - accFreq.sliderX < 20.0f) freqUnits = 2.0f;
            else if (accFreq.sliderY - accFreq.sliderX < 50.0f) freqUnits = 5.0f;
            else if (accFreq.sliderY - accFreq.sliderX < 100.0f) freqUnits = 10.0f;
            else if (accFreq.sliderY - accFreq.sliderX < 200.0f) freqUnits = 20.0f;
            else if (accFreq.sliderY - accFreq.sliderX < 500.0f) freqUnits = 50.0f;
            else if (accFreq.sliderY - accFreq.sliderX < 1000.0f) freqUnits = 100.0f;
            else if (accFreq.sliderY - accFreq.sliderX < 2000.0f) freqUnits = 200.0f;
            else if (accFreq.sliderY - accFreq.sliderX < 5000.0f) freqUnits = 500.0f;
            else freqUnits = 1000.0f;

            // The first grid line is the lowest multiple of the step that is not below sliderX.
            float zeroFreq = (float) Math.ceil(accFreq.sliderX / freqUnits) * freqUnits;
            float labelX = accFreq.plotLeft;
            float gridRight = accFreq.plotLeft + accFreq.plotWidth - 1.0f;
            for (; zeroFreq < accFreq.sliderY; zeroFreq += freqUnits) {
                float py = Plot.above(zeroFreq, accFreq.sliderX, pixelsPerMagnitude, plotBottom);
                accFreq.canvas.drawLine(labelX, py, gridRight, py, accFreq.gridLinePaint);
                String label;
                // Labels show one decimal only when the step is 0.1; otherwise the value is cut to
                // an int.
                if (freqUnits < 1.0f) label = String.format("%.1f", zeroFreq);
                else label = String.valueOf((int) zeroFreq);
                float tx = Plot.textStart(accFreq.whitePaint, label, 0.5f, accFreq.horizontalMargin);
                accFreq.canvas.drawText(label, tx, accFreq.minorMargin * 0.3f + py, accFreq.whitePaint);
            }

            // A zero line is drawn only when zero lies strictly inside the drawn range.
            if (accFreq.sliderX < 0.0f && accFreq.sliderY > 0.0f) {
                float zp = Plot.above(0.0f, accFreq.sliderX, pixelsPerMagnitude, plotBottom);
                accFreq.canvas.drawLine(labelX, zp, gridRight, zp, accFreq.panelPaint);
            }

            // The Hz axis spans the shown bins: freqStart is pointCount × frequencyStep, and
            // freqEnd adds zoomWindowEnd bins. With frequencyStep 0.4 Hz, pointCount 0 and 125
            // bins that is 0..50 Hz, so ticks fall every 20 Hz at 0, 20 and 40.
            float freqStart = (float) (accFreq.pointCount * accFreq.frequencyStep);
            float freqEnd = (float) ((accFreq.pointCount + accFreq.zoomWindowEnd) * accFreq.frequencyStep);
            float freqSpan = freqEnd - freqStart;
            float hzTick;
            // The tick step is 0.1 Hz below a span of 0.5, 0.2 below 1, 0.5 below 2.5, 1 below 5,
            // 2 below 10, 5 below 25, 10 below 50, 20 below 100, 50 below 250 and 100 beyond.
            if (freqSpan < 0.5) hzTick = 0.1f;
            else if (freqSpan < 1.0f) hzTick = 0.2f;
            else if (freqSpan < 2.5) hzTick = 0.5f;
            else if (freqSpan < 5.0f) hzTick = 1.0f;
            else if (freqSpan < 10.0f) hzTick = 2.0f;
            else if (freqSpan < 25.0f) hzTick = 5.0f;
            else if (freqSpan < 50.0f) hzTick = 10.0f;
            else if (freqSpan < 100.0f) hzTick = 20.0f;
            else if (freqSpan < 250.0f) hzTick = 50.0f;
            else hzTick = 100.0f;
            // Hz labels sit one minorMargin below the plot, plus 0.3 of it at the draw call.
            float textY = accFreq.minorMargin + plotBottom;
            for (float hz = (float) Math.ceil(freqStart / hzTick) * hzTick; hz < freqEnd; hz += hzTick) {
                // Each tick's x is its share of the Hz span across the plot width, and a vertical
                // line runs the full plot height there.
                float px = accFreq.plotLeft + (hz - freqStart) / freqSpan * accFreq.plotWidth;
                String label;
                if (hzTick < 1.0f) label = String.format("%.1f", hz) + " Hz";
                else label = String.valueOf((int) hz) + " Hz";
                float tx = Plot.textStart(accFreq.whitePaint, label, 0.5f, px);
                accFreq.canvas.drawText(label, tx, accFreq.minorMargin * 0.3f + textY, accFreq.pinkPaint);
                accFreq.canvas.drawLine(px, accFreq.plotTop, px, accFreq.plotTop + accFreq.plotHeight, accFreq.darkPaint);
            }
            // The plot frame is drawn after both grids and before the traces, so the traces lie
            // over it.
            accFreq.canvas.drawRect(accFreq.plotLeft - 1.0f, accFreq.plotTop - 1.0f, accFreq.plotLeft + accFreq.plotWidth + 1.0f, 2.0f + (accFreq.plotTop + accFreq.plotHeight), accFreq.buttonStrokePaint);

            // Each polyline starts at plotLeft on bin pointCount and steps one bin and
            // pointSpacing pixels right until it reaches bin pointCount + zoomWindowEnd. So
            // zoomWindowEnd + 1 bins are read, and the last index is 125 at most. Segments ending
            // on bin 5 or lower are not drawn, and values are clamped to the plot box.
            if (accFreq.drawX && accFreq.hasX) {
                float pixelsPerValue = accFreq.plotHeight / (accFreq.sliderY - accFreq.sliderX);
                float px = accFreq.plotLeft;
                int idx = accFreq.pointCount;
                float py = Plot.above(accFreq.spectrumX[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                if (py < accFreq.plotTop) py = accFreq.plotTop;
                if (py > plotBottomY) py = plotBottomY;
                while (idx < accFreq.pointCount + accFreq.zoomWindowEnd) {
                    float nextX = px + pointSpacing;
                    int next = idx + 1;
                    if (next < 0) idx += 257; else idx = next;
                    float nextY = Plot.above(accFreq.spectrumX[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                    if (nextY < accFreq.plotTop) nextY = accFreq.plotTop;
                    if (nextY > plotBottomY) nextY = plotBottomY;
                    if (idx > 5) accFreq.canvas.drawLine(px, py, nextX, nextY, accFreq.xSpectrumPaint);
                    px = nextX;
                    py = nextY;
                }
            }

            // Y, Z, R, θ and φ repeat the X steps with their own spectrum arrays and paints,
            // against the same limits.
            if (accFreq.drawY && accFreq.hasY) {
                float pixelsPerValue = accFreq.plotHeight / (accFreq.sliderY - accFreq.sliderX);
                float px = accFreq.plotLeft;
                int idx = accFreq.pointCount;
                float py = Plot.above(accFreq.spectrumY[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                if (py < accFreq.plotTop) py = accFreq.plotTop;
                if (py > plotBottomY) py = plotBottomY;
                while (idx < accFreq.pointCount + accFreq.zoomWindowEnd) {
                    float nextX = px + pointSpacing;
                    int next = idx + 1;
                    if (next < 0) idx += 257; else idx = next;
                    float nextY = Plot.above(accFreq.spectrumY[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                    if (nextY < accFreq.plotTop) nextY = accFreq.plotTop;
                    if (nextY > plotBottomY) nextY = plotBottomY;
                    if (idx > 5) accFreq.canvas.drawLine(px, py, nextX, nextY, accFreq.ySpectrumPaint);
                    px = nextX;
                    py = nextY;
                }
            }

            if (accFreq.drawZ && accFreq.hasZ) {
                float pixelsPerValue = accFreq.plotHeight / (accFreq.sliderY - accFreq.sliderX);
                float px = accFreq.plotLeft;
                int idx = accFreq.pointCount;
                float py = Plot.above(accFreq.spectrumZ[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                if (py < accFreq.plotTop) py = accFreq.plotTop;
                if (py > plotBottomY) py = plotBottomY;
                while (idx < accFreq.pointCount + accFreq.zoomWindowEnd) {
                    float nextX = px + pointSpacing;
                    int next = idx + 1;
                    if (next < 0) idx += 257; else idx = next;
                    float nextY = Plot.above(accFreq.spectrumZ[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                    if (nextY < accFreq.plotTop) nextY = accFreq.plotTop;
                    if (nextY > plotBottomY) nextY = plotBottomY;
                    if (idx > 5) accFreq.canvas.drawLine(px, py, nextX, nextY, accFreq.zSpectrumPaint);
                    px = nextX;
                    py = nextY;
                }
            }

            if (accFreq.drawR && accFreq.hasMagnitude) {
                float pixelsPerValue = accFreq.plotHeight / (accFreq.sliderY - accFreq.sliderX);
                float px = accFreq.plotLeft;
                int idx = accFreq.pointCount;
                float py = Plot.above(accFreq.spectrumMagnitude[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                if (py < accFreq.plotTop) py = accFreq.plotTop;
                if (py > plotBottomY) py = plotBottomY;
                while (idx < accFreq.pointCount + accFreq.zoomWindowEnd) {
                    float nextX = px + pointSpacing;
                    int next = idx + 1;
                    if (next < 0) idx += 257; else idx = next;
                    float nextY = Plot.above(accFreq.spectrumMagnitude[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                    if (nextY < accFreq.plotTop) nextY = accFreq.plotTop;
                    if (nextY > plotBottomY) nextY = plotBottomY;
                    if (idx > 5) accFreq.canvas.drawLine(px, py, nextX, nextY, accFreq.rSpectrumPaint);
                    px = nextX;
                    py = nextY;
                }
            }

            if (accFreq.drawTheta && accFreq.hasTheta) {
                float pixelsPerValue = accFreq.plotHeight / (accFreq.sliderY - accFreq.sliderX);
                float px = accFreq.plotLeft;
                int idx = accFreq.pointCount;
                float py = Plot.above(accFreq.spectrumTheta[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                if (py < accFreq.plotTop) py = accFreq.plotTop;
                if (py > plotBottomY) py = plotBottomY;
                while (idx < accFreq.pointCount + accFreq.zoomWindowEnd) {
                    float nextX = px + pointSpacing;
                    int next = idx + 1;
                    if (next < 0) idx += 257; else idx = next;
                    float nextY = Plot.above(accFreq.spectrumTheta[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                    if (nextY < accFreq.plotTop) nextY = accFreq.plotTop;
                    if (nextY > plotBottomY) nextY = plotBottomY;
                    if (idx > 5) accFreq.canvas.drawLine(px, py, nextX, nextY, accFreq.thetaSpectrumPaint);
                    px = nextX;
                    py = nextY;
                }
            }

            if (accFreq.drawPhi && accFreq.hasPhi) {
                float pixelsPerValue = accFreq.plotHeight / (accFreq.sliderY - accFreq.sliderX);
                float px = accFreq.plotLeft;
                int idx = accFreq.pointCount;
                float py = Plot.above(accFreq.spectrumPhi[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                if (py < accFreq.plotTop) py = accFreq.plotTop;
                if (py > plotBottomY) py = plotBottomY;
                while (idx < accFreq.pointCount + accFreq.zoomWindowEnd) {
                    float nextX = px + pointSpacing;
                    int next = idx + 1;
                    if (next < 0) idx += 257; else idx = next;
                    float nextY = Plot.above(accFreq.spectrumPhi[idx], accFreq.sliderX, pixelsPerValue, plotBottom);
                    if (nextY < accFreq.plotTop) nextY = accFreq.plotTop;
                    if (nextY > plotBottomY) nextY = plotBottomY;
                    if (idx > 5) accFreq.canvas.drawLine(px, py, nextX, nextY, accFreq.phiSpectrumPaint);
                    px = nextX;
                    py = nextY;
                }
            }
        }

        // busy is cleared only on this path; the early return at the top never set it.
        accFreq.busy = false;
    }
}

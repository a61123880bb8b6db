/*
 * Runs accelerometer spectrum work chosen by action. Action 0 reposts itself through
 * accFreq.handler every 200 ms. For each drawn channel whose accFreq.computeSpectrum(n) returns
 * true, it runs the 512-point FFT below on AccFreq's realSpectrum and imagSpectrum and copies the
 * magnitudes into that channel's array. If accFreq.saving is set, the same run writes the channels
 * to a text file and posts new instances with actions 3 to 7 to the UI thread, which only show a
 * toast. The writing, spectrumBusy, saving and has* flags coordinate the update with the save.
 */
package app.accelerometer.ui;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.ralvalor.accelerometer.AccFreq;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class AccFreqRunnable implements Runnable {

	public final int action;
	public final AccFreq accFreq;

	public AccFreqRunnable(AccFreq accFreq, int action) {
		this.action = action;
		this.accFreq = accFreq;
	}

	// In-place radix-2 FFT over 512 points, then magnitudes of bins 5..125
	public final void computeSpectrum() {
		// Bit-reversal permutation: reversing the 9 low bits of i (512 is 2^9) gives its partner,
		// e.g. i = 6 (000000110) pairs with 192 (011000000). Swapping only when reversed > i
		// exchanges each pair once; swapping on both visits would undo the reordering.
		for (int reversed, i = 0; i < 512; i++) {
			reversed = 0;
			for (int j = 0, k = i; j < 9; j++, k >>>= 1)
				reversed = reversed << 1 | k & 1;
			if (reversed > i) {
				double temp = accFreq.realSpectrum[reversed];
				accFreq.realSpectrum[reversed] = accFreq.realSpectrum[i];
				accFreq.realSpectrum[i] = temp;
				temp = accFreq.imagSpectrum[reversed];
				accFreq.imagSpectrum[reversed] = accFreq.imagSpectrum[i];
				accFreq.imagSpectrum[i] = temp;
			}
		}

		// span is the distance between the two inputs of a butterfly and step the size of a
		// butterfly group; over the 9 stages span goes 1, 2, 4 ... 256 and step 2 ... 512.
		int stage, span = 1;
		int step = 2;

		for (stage = 0; stage < 9; stage++) {
			// The twiddle w starts at 1 and is rotated by angle = pi/span after each group, using
			// alpha = -2 sin^2(angle/2), which equals cos(angle) - 1, and beta = sin(angle), so
			// sin is evaluated once per stage rather than once per group.
			double angle = Math.PI / span;
			double halfSin = Math.sin(0.5 * angle);
			double alpha = -2.0 * halfSin * halfSin;
			double beta = Math.sin(angle);
			double wr = 1.0;
			double wi = 0.0;
			int group = 0;

			while (group < span) {
				// For one group index across every block, top and bottom are span apart, bottom is
				// multiplied by the conjugate of w, and the pair becomes top + t and top - t; in
				// stage 0 this pairs 0 with 1, 2 with 3 and so on.
				for (int top = group; top < 512; top += step) {
					int bottom = top + span;
					double tr = wr * accFreq.realSpectrum[bottom] + wi * accFreq.imagSpectrum[bottom];
					double ti = wr * accFreq.imagSpectrum[bottom] - wi * accFreq.realSpectrum[bottom];
					accFreq.realSpectrum[bottom] = accFreq.realSpectrum[top] - tr;
					accFreq.imagSpectrum[bottom] = accFreq.imagSpectrum[top] - ti;
					accFreq.realSpectrum[top] += tr;
					accFreq.imagSpectrum[top] += ti;
				}
				double prevWr = wr;
			    wr += prevWr * alpha - wi * beta;
				wi += prevWr * beta + wi * alpha;
				group++;
			}
			span <<= 1;
			step <<= 1;
		}

	// Bins 0 to 4 of the output are set to 0 instead of holding magnitudes; only bins 5 to 125 are
	// filled below.
	for (int l = 0; l < 5; l++)
		accFreq.spectrumBuffer[l] = 0.0F;

		double re = accFreq.realSpectrum[6];
		double im = accFreq.imagSpectrum[6];
		// Both fields are seeded from bin 6. After the loop, spectrumMin holds the smallest
		// magnitude over bins 5 to 125 and peakValue the largest.
		accFreq.spectrumMin = accFreq.peakValue = (float)Math.sqrt(re * re + im * im);
		// Magnitude of each complex bin is sqrt(re^2 + im^2), e.g. re 3 and im 4 give 5; peakValue
		// ends as the largest magnitude, not a bin or frequency.
		for (int bin = 5; bin < 126; bin++) {
			re = accFreq.realSpectrum[bin];
			im = accFreq.imagSpectrum[bin];
			double magnitude = Math.sqrt(re * re + im * im);

			if (magnitude < 	accFreq.spectrumMin)
				accFreq.spectrumMin = (float)magnitude;
			if (magnitude > 	accFreq.peakValue)
				accFreq.peakValue = (float)magnitude;
			accFreq.spectrumBuffer[bin] = (float)magnitude;
		}

		// The strict comparison keeps the first of equal maxima in bins 5 to 125, and peakIndex
		// stays 0 if every magnitude is 0.
		int peakIndex = 0;
		double maxValue = 0.0;
		for (int bin = 5; bin < 126; bin++) {
			double value = accFreq.spectrumBuffer[bin];
			if (value > maxValue) {
				maxValue = value;
				peakIndex = bin;
			}
		}

		if (peakIndex != 0) {
			float left = accFreq.spectrumBuffer[peakIndex - 1];
			float center = accFreq.spectrumBuffer[peakIndex];
			float right = accFreq.spectrumBuffer[peakIndex + 1];
		}
	}

	@Override
	public final void run() {
		switch (action) {
			case 0: {
				float[] spectrumPhi = accFreq.spectrumPhi;
				float[] spectrumTheta = accFreq.spectrumTheta;
				float[] spectrumMagnitude = accFreq.spectrumMagnitude;
				float[] spectrumZ = accFreq.spectrumZ;
				float[] spectrumY = accFreq.spectrumY;
				float[] spectrumX = accFreq.spectrumX;

				// Spectra are recomputed only when not writing, stopped or in the sensor
				// handler. spectrumBusy lets the save path wait for this to finish.
				if (!accFreq.writing && !accFreq.stopped && !accFreq.inSensorHandler) {
					accFreq.spectrumBusy = true;
					float[] spectrumBuffer = accFreq.spectrumBuffer;

					// Channels 1 to 6 are X, Y, Z, R, Theta and Phi in that order; a channel whose
					// computeSpectrum(n) returns false keeps its previous spectrum.
					if (accFreq.drawX && accFreq.computeSpectrum(1)) {
						computeSpectrum();
						// hasX is false while spectrumX is overwritten and true again only after
						// all 128 entries are copied, which the save columns below test.
						accFreq.hasX = false;

						for (int i = 0; i < 128; i++)
							spectrumX[i] = spectrumBuffer[i];

						accFreq.peakFrequencyX = accFreq.peakValue;
						accFreq.hasX = true;
					}

					if (accFreq.drawY && accFreq.computeSpectrum(2)) {
						computeSpectrum();
						accFreq.hasY = false;

						for (int j = 0; j < 128; j++)
							spectrumY[j] = spectrumBuffer[j];

						accFreq.peakFrequencyY = accFreq.peakValue;
						accFreq.hasY = true;
					}

					if (accFreq.drawZ && accFreq.computeSpectrum(3)) {
						computeSpectrum();
						accFreq.hasZ = false;

						for (int k = 0; k < 128; k++)
							spectrumZ[k] = spectrumBuffer[k];

						accFreq.peakFrequencyZ = accFreq.peakValue;
						accFreq.hasZ = true;
					}

					if (accFreq.drawR && accFreq.computeSpectrum(4)) {
						computeSpectrum();
						accFreq.hasMagnitude = false;

						for (int l = 0; l < 128; l++)
							spectrumMagnitude[l] = spectrumBuffer[l];

						accFreq.peakFrequencyMagnitude = accFreq.peakValue;
						accFreq.hasMagnitude = true;
					}

					if (accFreq.drawTheta && accFreq.computeSpectrum(5)) {
						computeSpectrum();
						accFreq.hasTheta = false;

						for (int m = 0; m < 128; m++)
							spectrumTheta[m] = spectrumBuffer[m];

						accFreq.peakFrequencyTheta = accFreq.peakValue;
						accFreq.hasTheta = true;
					}

					if (accFreq.drawPhi && accFreq.computeSpectrum(6)) {
						computeSpectrum();
						accFreq.hasPhi = false;

						for (int n = 0; n < 128; n++)
							spectrumPhi[n] = spectrumBuffer[n];

						accFreq.peakFrequencyPhi = accFreq.peakValue;
						accFreq.hasPhi = true;
					}
				}

				accFreq.spectrumBusy = false;

				if (accFreq.saving) {

					// From API level Q on, the file is written through MediaStore here; older
					// levels use AccFreq.saveSpectrumData.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

						OutputStream fileoutputstream = null;
						Context context = accFreq.getApplicationContext();
						Uri uri;
						String s = "";
						accFreq.saveProgress = 0.0F;
						// writing stays true until the save ends, which keeps the update condition
						// above false on later runs.
						accFreq.writing = true;

						// Wait for a running spectrum update to finish
						while (accFreq.spectrumBusy) {
							try {
								Thread.sleep(1L);
							} 
							catch (InterruptedException e) {}
						}

						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						s = simpledateformat.format(calendar.getTime());

						saveFile: {
							// Without mounted external storage no file is created and action 7
							// reports it.
							if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

								ContentValues fileDetails = new ContentValues();
								fileDetails.put(MediaStore.MediaColumns.DISPLAY_NAME, AccFreq.saveFileName);
								fileDetails.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
								// The file lands in Documents/sensorlab/accelerometer, the folder AccFreq lists.
								fileDetails.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/sensorlab/accelerometer");
								// A null Uri from insert means the entry could not be created;
								// action 3 is shown and no stream is opened.
								uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), fileDetails);

								if (uri == null)
									accFreq.runOnUiThread(new AccFreqRunnable(accFreq, 3));
								else {
									try {
										fileoutputstream = context.getContentResolver().openOutputStream(uri);
										// File layout: title line, timestamp line, blank line,
										// then a column header and one comma-separated row per
										// bin.
										fileoutputstream.write("Sampleware Accelerometer Frequency Spectrum Data File\n".getBytes());
										fileoutputstream.write((s + "\n\n").getBytes());
										// Columns appear only for channels that are both drawn and
										// hold data; each row below uses the same tests, so header
										// and values stay aligned.
										s = "Frequency (Hz)";

										if (accFreq.drawX && accFreq.hasX)
											s += ", X";

										if (accFreq.drawY && accFreq.hasY)
											s += ", Y";

										if (accFreq.drawZ && accFreq.hasZ)
											s += ", Z";

										if (accFreq.drawR && accFreq.hasMagnitude)
											s += ", R";

										if (accFreq.drawTheta && accFreq.hasTheta)
											s += ", Theta";

										if (accFreq.drawPhi && accFreq.hasPhi)
											s += ", Phi";

										s += "\n";
										fileoutputstream.write(s.getBytes());
										// Row frequency is bin index times frequencyStep, starting
										// at bin 5 and adding frequencyStep per row; with a step
										// of 0.5 the rows run 2.5, 3.0 ... 62.5 for bins 5 to 125.
										float frequency = (float)(5D * accFreq.frequencyStep);

										for (int bin = 5; bin < 126; bin++) {
											String line = String.valueOf(frequency);
											if (accFreq.drawX && accFreq.hasX) {
												// Locale.US keeps the decimal point a dot, so a
												// value never contains a comma that would split a
												// column.
												line = line + "," + String.format(Locale.US, "%.7f", new Object[] {
													Float.valueOf(spectrumX[bin])
												});
											}

											if (accFreq.drawY && accFreq.hasY) {
												line = line + "," + String.format(Locale.US, "%.7f", new Object[] {
													Float.valueOf(spectrumY[bin])
												});
											}

											if (accFreq.drawZ && accFreq.hasZ) {
												line = line + "," + String.format(Locale.US, "%.7f", new Object[] {
													Float.valueOf(spectrumZ[bin])
												});
											}

											if (accFreq.drawR && accFreq.hasMagnitude) {
												line = line + "," + String.format(Locale.US, "%.7f", new Object[] {
													Float.valueOf(spectrumMagnitude[bin])
												});
											}

											if (accFreq.drawTheta && accFreq.hasTheta) {
												line = line + "," + String.format(Locale.US, "%.7f", new Object[] {
													Float.valueOf(spectrumTheta[bin])
												});
											}

											if (accFreq.drawPhi && accFreq.hasPhi) {
												line = line + "," + String.format(Locale.US, "%.7f", new Object[] {
													Float.valueOf(spectrumPhi[bin])
												});
											}

											line = line + "\n";
											accFreq.saveProgress = accFreq.saveProgress + 0.008333334F;
											fileoutputstream.write(line.getBytes());
											frequency = (float)(frequency + accFreq.frequencyStep);
										}

										fileoutputstream.flush();
										fileoutputstream.close();

									} catch (FileNotFoundException filenotfoundexception) {
										accFreq.runOnUiThread(new AccFreqRunnable(accFreq, 4));
										break saveFile;
									} catch (IOException ioexception) {
										// The stream is closed with any second failure ignored
										// before action 5 is reported.
										try { fileoutputstream.close(); } catch (IOException closeexception) {}
										accFreq.runOnUiThread(new AccFreqRunnable(accFreq, 5));
										break saveFile;
									}
									accFreq.runOnUiThread(new AccFreqRunnable(accFreq, 6));
								}

							} else
								accFreq.runOnUiThread(new AccFreqRunnable(accFreq, 7));
						}

						// Counted after every attempt on this path, whatever its outcome, then
						// stored with the preferences.
						accFreq.fileCount++;
						accFreq.savePreferences();
						accFreq.writing = false;

					} else
						AccFreq.saveSpectrumData(accFreq);

					accFreq.saving = false;
				}
				// The same instance is reposted, so action 0 repeats every 200 ms.
				accFreq.handler.postDelayed(this, 200L);
				break;
			}

			// Actions 1, 2, 8, 9 and any unlisted value show the same directory message; 1 keeps
			// the default position and the rest are centered.
			case 1:
				accFreq.toast = Toast.makeText(accFreq.getApplicationContext(),
						"unable to create/access sampleware directory!", Toast.LENGTH_LONG);
				accFreq.toast.show();
				break;

			case 2:
				accFreq.toast = Toast.makeText(accFreq.getApplicationContext(),
						"unable to create/access sampleware directory!", Toast.LENGTH_LONG);
				accFreq.toast.setGravity(Gravity.CENTER, 0, 0);
				accFreq.toast.show();
				break;

			case 3:
				// Actions 3 to 7 use the activity as context and center the toast with a 100-pixel
				// vertical offset.
				Toast toast = Toast.makeText(accFreq, "ERROR: failed to create file", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 100);
				toast.show();
				break;

			case 4:
				toast = Toast.makeText(accFreq, "ERROR: File not found", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 100);
				toast.show();
				break;

			case 5:
				toast = Toast.makeText(accFreq, "ERROR: IO Exception", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 100);
				toast.show();
				break;

			case 6:
				toast = Toast.makeText(accFreq, "Data File saved ok", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 100);
				toast.show();
				break;

			case 7:
				toast = Toast.makeText(accFreq, "ERROR: disk not found", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 100);
				toast.show();
				break;

			case 8:
				toast = Toast.makeText(accFreq.getApplicationContext(),
						"unable to create/access sampleware directory!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;

			case 9:
				toast = Toast.makeText(accFreq.getApplicationContext(),
						"unable to create/access sampleware directory!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;

			default:
				accFreq.toast = Toast.makeText(accFreq.getApplicationContext(),
						"unable to create/access sampleware directory!", Toast.LENGTH_LONG);
				accFreq.toast.setGravity(Gravity.CENTER, 0, 0);
				accFreq.toast.show();
				break;
		}
	}
}

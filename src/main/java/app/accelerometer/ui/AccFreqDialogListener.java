/*
 * Dialog click handler for the AccFreq screen: kind 0 sets accFreq.saving, which AccFreqRunnable's
 * periodic action 0 turns into a file save; any other kind cancels the dialog.
 */
package app.accelerometer.ui;

import android.content.DialogInterface;

import com.ralvalor.accelerometer.AccFreq;

public final class AccFreqDialogListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final AccFreq accFreq;

	public AccFreqDialogListener(AccFreq accFreq, int kind) {
		this.kind = kind;
		this.accFreq = accFreq;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0:
				accFreq.saving = true;
				break;
			case 1:
			case 2:
			default:
				dialog.cancel();
				break;
		}
	}
}

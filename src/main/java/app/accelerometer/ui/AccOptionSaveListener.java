/*
 * Runs when the dialog button is clicked. It copies the radio selection into StartMenu's
 * useLinearAccelerometer and then writes that flag and accOption to StartMenu's SharedPreferences.
 */
package app.accelerometer.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.ralvalor.accelerometer.StartMenu;

/**
 * Stores the linear accelerometer choice and the accelerometer option in the preferences.
 */
public final class AccOptionSaveListener implements DialogInterface.OnClickListener {

    public final StartMenu menu;
    public final RadioButton linearButton;
    public final RadioButton accelerometerButton;

    public AccOptionSaveListener(StartMenu menu, RadioButton linearButton, RadioButton accelerometerButton) {
        this.menu = menu;
        this.linearButton = linearButton;
        this.accelerometerButton = accelerometerButton;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The accelerometer button is checked last, so it wins if both are checked. If neither is
        // checked, useLinear stays false.
        boolean useLinear = false;
        if (linearButton.isChecked()) {
            useLinear = true;
        }
        if (accelerometerButton.isChecked()) {
            useLinear = false;
        }
        if (useLinear != menu.useLinearAccelerometer) {
            menu.useLinearAccelerometer = useLinear;
        }
        // Save the chosen accelerometer option.
        SharedPreferences.Editor edit = menu.prefs.edit();
        edit.putBoolean("useLinearAccelerometer", menu.useLinearAccelerometer);
        // accOption is written as it already stands in menu; this listener never changes it.
        edit.putInt("AccOption", menu.accOption);
        // commit writes synchronously, and its success result is ignored.
        edit.commit();
    }
}

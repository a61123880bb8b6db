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
    public final RadioButton rbl2;
    public final RadioButton rbl3;

    public AccOptionSaveListener(StartMenu menu, RadioButton rb1, RadioButton rb2) {
        this.menu = menu;
        this.rbl2 = rb1;
        this.rbl3 = rb2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With neither button checked the choice is false; if both are checked, the second button
        // wins.
        boolean flagT = false;
        if (rbl2.isChecked()) {
            flagT = true;
        }
        if (rbl3.isChecked()) {
            flagT = false;
        }
        if (flagT != menu.useLinearAccelerometer) {
            menu.useLinearAccelerometer = flagT;
        }
        // Save the chosen accelerometer option.
        SharedPreferences.Editor edit = menu.prefs.edit();
        edit.putBoolean("useLinearAccelerometer", menu.useLinearAccelerometer);
        edit.putInt("AccOption", menu.accOption);
        edit.commit();
    }
}

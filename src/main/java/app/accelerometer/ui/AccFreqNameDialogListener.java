/*
 * Handles the button of a file-name dialog for AccFreq. It reads the typed name and compares it
 * with the first count entries of names. It then stores the name in AccFreq's static name fields.
 * A match opens AccFreq's overwrite dialog and no match sets freq.saving. Mode 0 sets both the
 * export and the save name; any other mode sets only the save name.
 */
package app.accelerometer.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvalor.accelerometer.AccFreq;

public final class AccFreqNameDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final AccFreq freq;
    public final EditText input;
    public final int count;
    public final String[] names;

    public AccFreqNameDialogListener(int count, int mode, EditText input, AccFreq accFreq, String[] names) {

        this.mode = mode;
        this.freq = accFreq;
        this.input = input;
        this.count = count;
        this.names = names;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch(mode) {
            case 0:
                exportName(dialog, which);
                break;
            default:
                saveName(dialog, which);
                break;
        }
    }

    private void exportName(DialogInterface dialog, int which){

        String textInput = input.getText().toString();
        boolean matchName = false;

        // Only the first count entries are compared, so names must hold at least count elements.
        // The loop does not stop at the first match. A count of zero or less never matches.
        if(count > 0){
            for (int i = 0; i < count; i++){
                if(textInput.equals(names[i])){
                    matchName = true;
                }
            }
        }

        // Both static names are set before the branch, so they hold the typed text on the
        // overwrite path as well as the save path.
        AccFreq.exportFileName = textInput;
        AccFreq.saveFileName = textInput;
        if(matchName){
            AccFreq.showOverwriteDialog(freq);
        }else {
            freq.saving = true;
        }
    }

    private void saveName(DialogInterface dialog, int which){

        String textInput = input.getText().toString();
        boolean matchName = false;

        if(count > 0){
            for (int i = 0; i < count; i++){
                if(textInput.equals(names[i])){
                    matchName = true;
                }
            }
        }

        AccFreq.saveFileName = textInput;
        if(matchName){
            AccFreq.showOverwriteDialog(freq);
        }else {
            freq.saving = true;
        }
    }


}

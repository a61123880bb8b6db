/*
 * Reads the text typed into the dialog's EditText when its button is clicked and passes it to
 * AccGraph through static fields. The names array is shared with the dialog, and only its first
 * count entries take part in the check. Mode 0 runs nameDialog and any other mode runs saveName.
 */
package app.accelerometer.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvalor.accelerometer.AccGraph;

/**
 * A typed name that exactly matches one of the first count names asks before overwriting;
 * otherwise saveRequested is set for the save poll. Mode 0 also sets mediaFileName.
 */
public final class AccGraphNameDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final AccGraph graph;
    public final EditText input;
    public final int count;
    public final String[] names;

    public AccGraphNameDialogListener(int count, int mode, EditText input, AccGraph graph, String[] names) {

        this.mode = mode;
        this.graph = graph;
        this.input = input;
        this.count = count;
        this.names = names;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch(mode) {
            case 0:
                nameDialog(dialog, which);
                break;
            default:
                saveName(dialog, which);
                break;
        }
    }

    private void saveName(DialogInterface dialog, int which){

        String textInput = input.getText().toString();
        boolean matchName = false;

        // The comparison uses String.equals, so it is exact and case-sensitive. names must have at
        // least count elements or the loop throws ArrayIndexOutOfBoundsException. A count of zero
        // or less skips the check, so the name is never treated as a match.
        if(count > 0){
            for (int i = 0; i < count; i++){
                if(textInput.equals(names[i])){
                    matchName = true;
                }
            }
        }

        // currentFileName is the name writeDataFile gives the file.
        AccGraph.currentFileName = textInput;
        if(matchName){
            AccGraph.showOverwriteDialog(graph);
        }else {
            graph.saveRequested = true;
        }
    }

    private void nameDialog(DialogInterface dialog, int which){

        String textInput = input.getText().toString();
        boolean matchName = false;

        if(count > 0){
            for (int i = 0; i < count; i++){
                if(textInput.equals(names[i])){
                    matchName = true;
                }
            }
        }

        // Both names are stored before branching, so the overwrite dialog path sees the same typed
        // text as the direct save path.
        AccGraph.mediaFileName = textInput;
        AccGraph.currentFileName = textInput;
        if(matchName){
            AccGraph.showOverwriteDialog(graph);
        }else {
            graph.saveRequested = true;
        }
    }



}

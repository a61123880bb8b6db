/*
 * Click handler for AccGraph dialogs. Mode 0 sets saveRequested so the save poll writes the file
 * on its next pass. Every other mode cancels the dialog.
 */
package app.accelerometer.ui;

import android.content.DialogInterface;

import com.ralvalor.accelerometer.AccGraph;

public final class GraphDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final AccGraph graph;

    public GraphDialogListener(AccGraph graph, int mode) {

        this.mode = mode;
        this.graph = graph;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch(mode) {
            case 0:
                graph.saveRequested = true;
                break;
            case 1:
                dialog.cancel();
                break;
            case 2:
                dialog.cancel();
                break;
            default:
                dialog.cancel();
                break;
        }
    }

}

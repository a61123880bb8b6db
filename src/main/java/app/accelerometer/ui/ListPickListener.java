/*
 * Copies the tapped list entry into an EditText so a name can be picked instead of typed. Both
 * modes behave the same.
 */
package app.accelerometer.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

public final class ListPickListener implements AdapterView.OnItemClickListener{

    public final EditText input;
    public final int mode;
    public final int limit;
    public final String[] items;


    public ListPickListener(int limit, int mode, EditText suggestedInput, String[] listItems){

        this.mode = mode;
        this.limit = limit;
        this.input = suggestedInput;
        this.items = listItems;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

        switch(mode){
            case 0:
                listItem(position);
                break;
            default:
                listItem(position);
                break;
        }
    }

    private void listItem(int position){

        // Positions at or beyond limit are ignored, so only the first limit items can be chosen.
        // items must hold at least limit entries.
        if (position < limit) {
            setTextEntry(position);
        }
    }


    private void setTextEntry(int whichFile){
        input.setText(items[whichFile]);
    }



}

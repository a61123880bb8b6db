package app.accelerometer.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Copies the tapped list entry into the name field; both modes behave the same.
 */
public final class ListPickListener implements AdapterView.OnItemClickListener{

    public final EditText view;
    public final int mode;
    public final int limit;
    public final String[] items;


    public ListPickListener(int ex_limit, int mode, EditText suggestedInput, String[] listItems){

        this.mode = mode;
        this.limit = ex_limit;
        this.view = suggestedInput;
        this.items = listItems;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int arg2, long arg3) {

        switch(mode){
            case 0:
                listItem(arg2);
                break;
            default:
                listItem(arg2);
                break;
        }
    }

    private void listItem(int clickVal){

        // Positions at or above limit leave the text unchanged. Limit must not exceed
        // items.length, or the lookup throws.
        if (clickVal < limit) {
            setTextEntry(clickVal);
        }
    }


    private void setTextEntry(int whichFile){
        view.setText(items[whichFile]);
    }



}

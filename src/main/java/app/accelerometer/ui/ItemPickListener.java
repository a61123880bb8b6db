/*
 * Puts the picked list entry into edittext, with the same behaviour for every kind. A position at
 * or past limit is ignored, so only the first limit entries of items can be chosen; e.g. with
 * limit 3, position 3 leaves the text unchanged.
 */
package app.accelerometer.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

public final class ItemPickListener implements AdapterView.OnItemClickListener {

	public final int kind;
	public final int limit;
	public final EditText edittext;
	public final String[] items;

	public ItemPickListener(int limit, int kind, EditText edittext, String[] items) {
		this.kind = kind;
		this.limit = limit;
		this.edittext = edittext;
		this.items = items;

	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {

		switch (kind) {
		case 0:
			if (position < limit) {
				edittext.setText(items[position]);
			}
			break;
		default:
			if (position < limit) {
				edittext.setText(items[position]);
			}
		}
	}
}

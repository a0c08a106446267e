/*
 * Callback for a click on one item of an adapter-backed view.
 */
package com.ixlanor.emook.ui.autobreak;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}

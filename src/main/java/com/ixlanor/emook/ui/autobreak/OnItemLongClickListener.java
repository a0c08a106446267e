/*
 * Callback for a long click on an adapter-view item, returning a boolean.
 */
package com.ixlanor.emook.ui.autobreak;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
	boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}

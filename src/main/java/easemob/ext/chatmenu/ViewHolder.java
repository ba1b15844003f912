/*
 * Wraps a single View in a final field set at construction.
 */
package easemob.ext.chatmenu;

import android.view.View;

class ViewHolder {

	public final View view;

	ViewHolder(final View view) {
		this.view = view;
	}

}

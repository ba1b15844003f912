/* Stand-in for the Easemob chat SDK 2.x (not served): the older name of the group change listener. */
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;

public interface GroupChangeListener extends EMGroupChangeListener {
}

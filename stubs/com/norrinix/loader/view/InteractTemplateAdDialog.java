/* Stand-in for the Reaper ad aggregator's interstitial dialog: the window a template
 * interstitial ad is shown in. */
package com.norrinix.loader.view;

import android.app.Dialog;
import android.content.Context;

public class InteractTemplateAdDialog extends Dialog {
    public InteractTemplateAdDialog(Context context) {
        super(context);
    }
}

/*
 * Decides whether an ad page's URL should go to another app rather than load in the page:
 * canResolve parses it as an intent URI and accepts it unless it is a plain web or javascript
 * link.
 */
package com.norrinix;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Whether a URL from an ad page is a deep link into another app: it parses as an intent URI with a
 * scheme other than the web's.
 */
public final class DeepLinkResolver {
    private DeepLinkResolver() {
    }

    public static boolean canResolve(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            String scheme = intent.getScheme();
            // Without data or a scheme, the URL counts as a deep link only if it names a target
            // package or component.
            if (intent.getData() == null || TextUtils.isEmpty(scheme)) {
                return intent.getPackage() != null || intent.getComponent() != null;
            }
            return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
                    && !"javascript".equalsIgnoreCase(scheme);
        } catch (Exception e) {
            AdLog.error("DeepLinkResolver", "canResolve error: " + e.getMessage());
            // A URI that fails to parse counts as not a deep link.
            return false;
        }
    }
}

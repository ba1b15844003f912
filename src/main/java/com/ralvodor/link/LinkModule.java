/*
 * Abstract bundle of the three link callbacks, created once in the constructor through subclass
 * factory methods; RouterFactory copies these package-private fields into a LinkRouter.
 */
package com.ralvodor.link;

import com.ralvodor.link.callback.IntentHandler;
import com.ralvodor.link.callback.InvalidLinkListener;
import com.ralvodor.link.callback.LinkResolver;

public abstract class LinkModule {

    LinkResolver resolver;
    IntentHandler intentHandler;
    InvalidLinkListener invalidListener;

    public LinkModule(){
        // These factories run before the subclass's own field initializers, so they must not
        // depend on subclass fields.
        resolver = createResolver();
        intentHandler = createIntentHandler();
        invalidListener = createInvalidListener();
    }

    protected abstract LinkResolver createResolver();

    protected abstract IntentHandler createIntentHandler();

    protected abstract InvalidLinkListener createInvalidListener();

}

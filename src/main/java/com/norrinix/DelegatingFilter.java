/*
 * Turns a Condition callback into a Filter whose match test is handed to that callback.
 */
package com.norrinix;

public class DelegatingFilter extends Filter {
    public final Condition listener;

    public DelegatingFilter(Condition listener) {
        this.listener = listener;
    }

    @Override
    public boolean matches(final Request2 request) {
        // A null condition matches no request.
        return listener != null && listener.accept(request);
    }

    public static interface Condition {
        boolean accept(Request2 request);
    }
}

/*
 * Passes onSuccess to handleResponse unchanged, so a subclass that only needs the reply body
 * overrides one method.
 */
package com.ralvodor.http;

/**
 * A callback whose successful replies go to handleResponse with the request id; subclasses override
 * handleResponse (or onSuccess/onFailure directly). Other events are ignored.
 */
public class BaseHttpCallback extends EmptyHttpCallback {

    @Override
    public void onSuccess(int id, String json) {
        handleResponse(id, json);
    }

    public void handleResponse(int id, String response) {
    }
}

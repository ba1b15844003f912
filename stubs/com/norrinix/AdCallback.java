/* The Reaper ad aggregator's answer callback: a network wrapper resolves a url (jump, download) for an ad and answers success or failure. */
package com.norrinix;

public interface AdCallback {
    void onSuccess(String result);

    void onFailed(String reason);
}

/*
 * Checks how ConfigUtil resolves server URLs. getMetaString reads the manifest's meta-data and
 * returns "" for a missing key. A value saved with putMetaData takes precedence over the manifest.
 * The finally block saves the manifest's port back, because the saved map lives for the whole
 * process and later tests would otherwise reach port 18090.
 */
package com.ralvodor.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.ralvodor.util.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** Server URLs come from the manifest meta-data; a saved server map (the environment switch) overrides them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigTest {

    @Test
    public void serverUrlsComeFromManifestAndSavedOverrideWins() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:18089/", ConfigUtil.getMetaString(ctx, "SERVER_API3"));
        assertEquals("http://127.0.0.1:18089/", ConfigUtil.getMetaString(ctx, "SERVER_API_COMMUNITY"));
        // A missing key yields the empty string, not null.
        assertEquals("", ConfigUtil.getMetaString(ctx, "NO_SUCH_KEY"));

        HashMap<String, String> saved = new HashMap<>();
        saved.put("SERVER_API3", "http://127.0.0.1:18090/");
        ConfigUtil.putMetaData(ctx, saved);
        try {
            assertEquals("http://127.0.0.1:18090/", ConfigUtil.getMetaString(ctx, "SERVER_API3"));
            // The saved map held only SERVER_API3, so SERVER_API still comes from the manifest:
            // the override applies key by key.
            assertEquals("http://127.0.0.1:18089/", ConfigUtil.getMetaString(ctx, "SERVER_API"));
        } finally {
            saved.put("SERVER_API3", "http://127.0.0.1:18089/"); // the process-wide map is shared with later tests
            ConfigUtil.putMetaData(ctx, saved);
        }
    }
}

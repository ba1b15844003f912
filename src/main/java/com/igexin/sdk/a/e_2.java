/*
 * Manages an empty marker file push.pid in the app's files directory: a() creates it unless c()
 * already finds it, b() deletes it if present, and c() tests for it; an IOException on creation is
 * ignored.
 */
package com.igexin.sdk.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class e_2 {
    private String a;

    public e_2(Context context) {
        if (context == null) {
            return;
        }
        a = context.getFilesDir().getPath() + "/push.pid";
    }

    public void a() {
        if (c()) {
            return;
        }

        File file = new File(a);

        try {
            file.createNewFile();
        } catch (IOException e) {
        }
    }

    public void b() {
        if (c()) {
            new File(a).delete();
        }
    }

    public boolean c() {
        return new File(a).exists();
    }
}

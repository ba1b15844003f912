/*
 * Creates an empty marker file init.pid in the app's files directory and reports whether it
 * exists; a() does nothing once b() finds the file, and creation errors are ignored.
 */
package com.igexin.sdk.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class d_2 {
    private String a;

    public d_2(Context context) {
        if (context == null) {
            return;
        }
        a = context.getFilesDir().getPath() + "/init.pid";
    }

    public void a() {
        if (b()) {
            return;
        }

        File file = new File(a);

        try {
            file.createNewFile();
        } catch (IOException e) {
        }
    }

    public boolean b() {
        return new File(a).exists();
    }
}

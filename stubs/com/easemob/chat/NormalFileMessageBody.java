/* Stand-in for the Easemob chat SDK 2.x (not served): a plain file message body. */
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
    NormalFileMessageBody() {
    }

    public NormalFileMessageBody(File file) {
        setFile(file);
    }
}

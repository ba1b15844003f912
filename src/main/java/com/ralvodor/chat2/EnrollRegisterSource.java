/*
 * Keeps an integer registration source in local preferences. Setting it to 1 also posts an event
 * on the event bus, and isRegisterFromEnroll is true only when the stored value is 1.
 */
package com.ralvodor.chat2;

import com.ralvodor.event.EnrollRegisterEvent;
import com.ralvodor.event.EventBusHelper;
import prefs.LocalPrefs;

public class EnrollRegisterSource {
    public static String registerFromKey = "key_enroll_register_from";

    public static void setRegisterFrom(int source){
        LocalPrefs.putInt(registerFromKey, source);

        // Only source 1 posts the event; other values are just stored.
        if(source == 1){
            EnrollRegisterEvent resetEvent = new EnrollRegisterEvent();
            EventBusHelper.post(resetEvent);
        }
    }

    public static boolean isRegisterFromEnroll(){
        // Defaults to 0 when nothing is stored, so the answer is false until setRegisterFrom(1)
        // runs.
        int registerFrom = LocalPrefs.getInt(registerFromKey,0);
        return registerFrom == 1;
    }
}

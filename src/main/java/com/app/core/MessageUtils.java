package com.app.core;

import android.content.Context;
import android.content.Intent;

public class MessageUtils {
    /** Hands the intent to the service it names; a start the system refuses is dropped. */
    public static void sendMessage(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}

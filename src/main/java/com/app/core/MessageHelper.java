/*
 * Static helpers that route incoming messages by their runtime type to onMessage. A String goes
 * straight through. An OaidProvider2 contributes its getVaid() value only when its type matches
 * TYPE_TEXT. Null input stops at the first check in each entry point.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public final class MessageHelper {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_LINK = 2;

    private MessageHelper() {
    }

    public static void setup(Context context) {
    }

    /**
     * Null or empty text returns early. Otherwise the text is passed on together with the shared
     * application context from AppContext.
     */
    public static void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        handleText(message, AppContext.getContext());
    }

    /**
     * Only String and OaidProvider2 are routed. Any other object type is ignored without error,
     * and dispatch never goes through dispatchLink.
     */
    public static void dispatch(Object message) {
        if (message == null) {
            return;
        }
        if (message instanceof OaidProvider2) {
            dispatchText((OaidProvider2) message);
        } else if (message instanceof String) {
            onMessage((String) message);
        }
    }

    public static void dispatchText(OaidProvider2 message) {
        if (message == null) {
            return;
        }
        if (TYPE_TEXT == message.getType()) {
            onMessage(message.getVaid());
        }
    }

    /**
     * Same as dispatchText, but it accepts only TYPE_LINK messages, so a TYPE_TEXT message passed
     * here produces nothing.
     */
    public static void dispatchLink(OaidProvider2 message) {
        if (message == null) {
            return;
        }
        if (TYPE_LINK == message.getType()) {
            onMessage(message.getVaid());
        }
    }

    public static void prepare(Context context) {
    }

    public static void onMessage(String messageContent) {
    }

    public static void cleanup(Context context) {
    }

    private static void handleText(String text, Context context) {
        if (TextUtils.isEmpty(text)) {
        }
    }

    public static void parseJson(JSONObject object) {
    }
}

/*
 * Mutable holder pairing an Intent with either a request code, or a result code plus a title. Each
 * constructor fills only its own fields, and the rest keep their default values.
 */
package com.app.core;

import android.content.Intent;

public class IntentRequest {
    public int requestCode;
    public Intent intent;
    public int resultCode;
    public String title;

    public IntentRequest(){}

    public IntentRequest(int requestCode, Intent intent){
        this.requestCode = requestCode;
        this.intent = intent;
    }

    public IntentRequest(int resultCode,Intent intent,String title){
        this.resultCode = resultCode;
        this.intent = intent;
        this.title = title;
    }
}

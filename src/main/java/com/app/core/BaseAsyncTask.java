package com.app.core;

import android.os.AsyncTask;

/** Background work with its before and after steps on the main thread: the platform's AsyncTask. */
public abstract class BaseAsyncTask<P, G, R> extends AsyncTask<P, G, R> {
}

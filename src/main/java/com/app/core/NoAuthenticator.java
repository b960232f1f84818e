/*
 * OkHttp authenticator that returns null for every challenge, so OkHttp returns the response
 * instead of retrying with credentials.
 */
package com.app.core;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class NoAuthenticator implements Authenticator {
    public static final NoAuthenticator INSTANCE = new NoAuthenticator();

    @Override
    public final Request authenticate(Route route, Response response) {
        return null;
    }
}

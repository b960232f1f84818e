package com.app.core;

public class IdentifierBootstrap {

    public static void start() {
        // Passes the context returned by AppContext.get() to the image pipeline when start() is
        // called.
        ImagePipelineHelper.initialize(AppContext.get());
    }
}

package com.dranonor.android.quadratics.core;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Holds the one ObjectMapper that turns stats and snapshots into JSON and back.
 */
public class GameApplication extends Application {

    private final ObjectMapper objectMapper = new ObjectMapper();

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }
}

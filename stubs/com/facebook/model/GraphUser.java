// Local stand-in for the Facebook SDK's GraphUser, not the real one.
package com.facebook.model;

public class GraphUser {

    private final String name;

    public GraphUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package com.zenlavex.homemate.bo;

/**
 * Stand-in for the lock SDK's report payload.
 */
public class PayloadData {
    private String name;

    public String getName() {
        return name;
    }
}

package com.zenlavex.homemate.bo;

/**
 * Stand-in for the lock SDK's camera record.
 */
public class CameraInfo {
}

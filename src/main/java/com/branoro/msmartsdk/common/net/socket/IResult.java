package com.branoro.msmartsdk.common.net.socket;

/**
 * Marks a socket worker.
 */
public interface IResult {
}

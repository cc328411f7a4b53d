package com.branoro.msmartsdk.common.interfaces;

/**
 * Marks a transport manager.
 */
public interface ITransport {
}

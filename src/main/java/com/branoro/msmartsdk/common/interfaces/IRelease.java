/*
 * Contract for a component that frees its resources in one call with no arguments.
 */
package com.branoro.msmartsdk.common.interfaces;

public interface IRelease {
    void release();
}

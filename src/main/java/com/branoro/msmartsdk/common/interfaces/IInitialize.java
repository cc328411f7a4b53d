/*
 * Contract for a component that needs a single setup step with no arguments and no result.
 */
package com.branoro.msmartsdk.common.interfaces;

public interface IInitialize {
    void initialize();
}

/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.branoro.msmartsdk.common.datas;

public interface IDataPush {
}

/*
 * Marks a list iterator that also holds a resource and must be closed.
 */
package com.branoro.msmartsdk.common.externalLibs.greenDao.query;

import java.io.Closeable;
import java.util.ListIterator;

public interface CloseableListIterator<T> extends ListIterator<T>, Closeable {
}

/*
 * Single-method generic interface, so a lambda can implement it.
 */
package org.garnevio.android.library.dispatch;

/**
 * Consumer of ObjectDispatcher: receives each queued item on the dispatch thread.
 */
public interface ObjectHandler<T> {
    void handle(T object);
}

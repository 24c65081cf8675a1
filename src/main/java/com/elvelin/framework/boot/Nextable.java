/*
 * Declares a single no-argument next() callback that implementers provide.
 */
package com.elvelin.framework.boot;

public interface Nextable {
    void next();
}

/*
 * Declares a single update() callback for objects that refresh themselves.
 */
package org.ralvinor.ui;

/**
 * Updateable Interface
 */

public interface Updateable {
    public void update();
}

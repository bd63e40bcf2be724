package org.ralvinor.ui;

/**
 * Implemented by the host activity; its pages call refreshView to have it act for them.
 */
public interface BaseViewProvider {

    void refreshView();

}

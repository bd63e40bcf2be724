/*
 * Callback signalled when an option is selected, carrying no details.
 */
package org.ralvinor.ui;

public interface OptionSelectedCallback {

  void onOptionSelected();

}

/*
 * Callback interface notified, without arguments, when a refresh is requested.
 */
package org.ralvinor.ui;

public interface OnRefreshListener {

  void onRefresh();

}

/*
 * Callback interface that hands a listener each next value of type T.
 */
package org.ralvinor.ui;

public interface OnNextListener<T> {

  void onNext(T nextValue);

}

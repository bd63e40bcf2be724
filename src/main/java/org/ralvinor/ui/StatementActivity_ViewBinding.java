/*
 * Connects StatementActivity's three annotated fields to their views and routes taps on the OK
 * button to agree(). DebouncingOnClickListener ignores taps that follow too closely on an earlier
 * one, so rapid taps do not run agree twice. unbind clears the fields and removes the click
 * listener, which is why clickView is kept, and a second unbind throws IllegalStateException.
 */
package org.ralvinor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ralvinor.R;

public class StatementActivity_ViewBinding implements Unbinder {
  private StatementActivity target;

  private View clickView;

  @UiThread
  public StatementActivity_ViewBinding(StatementActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mStatementText = Utils.findRequiredViewAsType(source, R.id.statement_text, "field 'mStatementText'", TextView.class);
    // The button is required as well: a layout without btn_ok fails here at bind time.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'agree'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agree();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StatementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleText = null;
    target.mStatementText = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}

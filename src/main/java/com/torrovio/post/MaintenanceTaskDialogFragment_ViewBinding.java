/*
 * Wires the fragment's notes and checkbox fields and its cancel and done handlers to views found
 * in the source, and undoes all of it in unbind. Every lookup is a required one, so a layout
 * lacking any of these ids fails at bind time rather than on first use.
 */
package com.torrovio.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ayuda.post.R;

public class MaintenanceTaskDialogFragment_ViewBinding<T extends MaintenanceTaskDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the cancel button so unbind can remove its click listener.
   */
  private View view2131230806;

  private View view2131230808;

  @UiThread
  public MaintenanceTaskDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.notes = finder.findRequiredViewAsType(source, R.id.notes, "field 'notes'", EditText.class);
    target.assignToMe = finder.findRequiredViewAsType(source, R.id.assign_to_me, "field 'assignToMe'", CheckBox.class);
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'btnCancelClick'");
    view2131230806 = view;
    // The debouncing listener drops repeated taps in quick succession, so a double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_done, "method 'btnDoneClick'");
    view2131230808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notes = null;
    target.assignToMe = null;

    view2131230806.setOnClickListener(null);
    view2131230806 = null;
    view2131230808.setOnClickListener(null);
    view2131230808 = null;

    this.target = null;
  }
}

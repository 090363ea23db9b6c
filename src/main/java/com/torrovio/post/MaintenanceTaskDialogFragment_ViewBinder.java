package com.torrovio.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding object for the fragment and returns it as the Unbinder that later clears
 * those bindings.
 */
public final class MaintenanceTaskDialogFragment_ViewBinder implements ViewBinder<MaintenanceTaskDialogFragment> {
  @Override public Unbinder bind(Finder finder, MaintenanceTaskDialogFragment target, Object source) {
    return new MaintenanceTaskDialogFragment_ViewBinding<>(target, finder, source);
  }
}

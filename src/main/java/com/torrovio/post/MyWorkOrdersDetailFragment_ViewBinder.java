package com.torrovio.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for the detail fragment and returns it as the Unbinder that later clears
 * those bindings.
 */
public final class MyWorkOrdersDetailFragment_ViewBinder implements ViewBinder<MyWorkOrdersDetailFragment> {
  @Override public Unbinder bind(Finder finder, MyWorkOrdersDetailFragment target, Object source) {
    return new MyWorkOrdersDetailFragment_ViewBinding<>(target, finder, source);
  }
}

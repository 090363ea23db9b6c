/*
 * Implements Butter Knife's ViewBinder for the results dialog: bind returns a new binding that
 * sets the fragment's recycler field from the source.
 */
package com.torrovio.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FaceSearchResultsDialogFragment_ViewBinder implements ViewBinder<FaceSearchResultsDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, FaceSearchResultsDialogFragment target, Object source) {
    return new FaceSearchResultsDialogFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Implements Butter Knife's ViewBinder for the results row holder: each bind call returns a new
 * binding that fills the holder's text views from the source.
 */
package com.torrovio.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FaceSearchResultsDialogFragment$Adapter$VH_ViewBinder implements ViewBinder<FaceSearchResultsDialogFragment.Adapter.VH> {
  @Override
  public Unbinder bind(Finder finder, FaceSearchResultsDialogFragment.Adapter.VH target, Object source) {
    return new FaceSearchResultsDialogFragment$Adapter$VH_ViewBinding<>(target, finder, source);
  }
}

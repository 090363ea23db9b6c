package com.torrovio.post;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ayuda.post.R;

/**
 * Fills the recycler field; the lookup is required, so the dialog layout must contain
 * R.id.recycler.
 */
public class FaceSearchResultsDialogFragment_ViewBinding<T extends FaceSearchResultsDialogFragment> implements Unbinder {
  public FaceSearchResultsDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    target.recycler = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }
}

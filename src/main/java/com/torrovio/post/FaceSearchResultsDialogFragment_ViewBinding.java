/*
 * Sets the dialog fragment's recycler field from the view with the recycler id, failing with an
 * error naming the field if it is missing, and clears it on unbind; a second unbind throws.
 */
package com.torrovio.post;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ayuda.post.R;

public class FaceSearchResultsDialogFragment_ViewBinding<T extends FaceSearchResultsDialogFragment> implements Unbinder {
  protected T target;

  public FaceSearchResultsDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recycler = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycler = null;

    this.target = null;
  }
}

/*
 * Looks up the five text views of a face search result row by id, stores them in the holder's
 * fields, and clears them on unbind. One instance serves one holder, and unbind may be called only
 * once.
 */
package com.torrovio.post;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ayuda.post.R;

public class FaceSearchResultsDialogFragment$Adapter$VH_ViewBinding<T extends FaceSearchResultsDialogFragment.Adapter.VH> implements Unbinder {
  protected T target;

  public FaceSearchResultsDialogFragment$Adapter$VH_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent from the row
    // layout or is not a TextView, so the holder never gets a null view.
    target.siteNumber = finder.findRequiredViewAsType(source, R.id.site_number, "field 'siteNumber'", TextView.class);
    target.siteDescription = finder.findRequiredViewAsType(source, R.id.site_description, "field 'siteDescription'", TextView.class);
    target.faceNumber = finder.findRequiredViewAsType(source, R.id.face_number, "field 'faceNumber'", TextView.class);
    target.faceDescription = finder.findRequiredViewAsType(source, R.id.face_description, "field 'faceDescription'", TextView.class);
    target.distance = finder.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.siteNumber = null;
    target.siteDescription = null;
    target.faceNumber = null;
    target.faceDescription = null;
    target.distance = null;

    this.target = null;
  }
}

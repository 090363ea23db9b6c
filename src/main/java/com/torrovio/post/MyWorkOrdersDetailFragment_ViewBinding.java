/*
 * Binds each view field of a work-order detail fragment to a view found by resource id, and clears
 * those same fields on unbind. The constructor stores the target first. It then asks the Finder
 * for each required view in the given source, casting the view to the field's widget type where a
 * class is passed. The quoted string names the field only for error messages. unbind() sets the
 * same fields back to null and then drops the stored target, so that binding cannot be cleared
 * twice.
 */
package com.torrovio.post;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ayuda.post.R;

/**
 * T is bounded by the fragment type, so a subclass of the fragment can be bound and its inherited
 * fields are still filled.
 */
public class MyWorkOrdersDetailFragment_ViewBinding<T extends MyWorkOrdersDetailFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null as the sign that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * Uses the required lookups of Butterknife's Finder, which throw when an id is absent from the
   * source, so a layout missing any of these views fails here rather than at first use.
   */
  public MyWorkOrdersDetailFragment_ViewBinding(T target, Finder finder, Object source) {
    // Stored before the lookups so unbind() can later reach the same instance whose fields are set
    // below.
    this.target = target;


    target.statusImage = finder.findRequiredViewAsType(source, R.id.status_image_background, "field 'statusImage'", ImageView.class);
    target.typeImage = finder.findRequiredViewAsType(source, R.id.type_icon, "field 'typeImage'", ImageView.class);
    target.exclamationMark = finder.findRequiredViewAsType(source, R.id.exclamation_mark, "field 'exclamationMark'", ImageView.class);
    // The untyped lookup returns a plain View, so this field is assigned without a cast and must
    // accept a View.
    target.designToPostSection = finder.findRequiredView(source, R.id.designToPostSection, "field 'designToPostSection'");
    target.tvDueDate = finder.findRequiredViewAsType(source, R.id.due_date, "field 'tvDueDate'", TextView.class);
    target.tvSubTitle = finder.findRequiredViewAsType(source, R.id.subtitle, "field 'tvSubTitle'", TextView.class);
    target.siteDescription = finder.findRequiredViewAsType(source, R.id.site_name, "field 'siteDescription'", TextView.class);
    // The lookup goes by id only; the field name and the quoted label don't have to match the id,
    // as with text4 here.
    target.distanceValue = finder.findRequiredViewAsType(source, R.id.text4, "field 'distanceValue'", TextView.class);
    target.designBar = finder.findRequiredViewAsType(source, R.id.designImageProgressBar, "field 'designBar'", ProgressBar.class);
    target.noImageDesign = finder.findRequiredView(source, R.id.noimagedesign, "field 'noImageDesign'");
    target.designPhoto = finder.findRequiredViewAsType(source, R.id.designphoto, "field 'designPhoto'", ImageView.class);
    // Cast to ViewGroup rather than a concrete layout class, so any container type in the layout
    // satisfies it.
    target.designImageLayout = finder.findRequiredViewAsType(source, R.id.designImageLayout, "field 'designImageLayout'", ViewGroup.class);
    target.advertiserValue = finder.findRequiredViewAsType(source, R.id.advertiserValue, "field 'advertiserValue'", TextView.class);
    target.campaignValue = finder.findRequiredViewAsType(source, R.id.campaignValue, "field 'campaignValue'", TextView.class);
    target.designValue = finder.findRequiredViewAsType(source, R.id.designValue, "field 'designValue'", TextView.class);
    target.materialValue = finder.findRequiredViewAsType(source, R.id.materialValue, "field 'materialValue'", TextView.class);
    target.binValue = finder.findRequiredViewAsType(source, R.id.binValue, "field 'binValue'", TextView.class);
    target.imageProgressBar = finder.findRequiredViewAsType(source, R.id.imageProgressBar, "field 'imageProgressBar'", ProgressBar.class);
    target.facePhoto = finder.findRequiredViewAsType(source, R.id.facephoto, "field 'facePhoto'", ImageView.class);
    target.noImage = finder.findRequiredView(source, R.id.noimage, "field 'noImage'");
    target.imageLayout = finder.findRequiredViewAsType(source, R.id.ImageLayout, "field 'imageLayout'", ViewGroup.class);
    target.faceNumberValue = finder.findRequiredViewAsType(source, R.id.faceNumberValue, "field 'faceNumberValue'", TextView.class);
    target.faceDescriptionValue = finder.findRequiredViewAsType(source, R.id.faceDescriptionValue, "field 'faceDescriptionValue'", TextView.class);
    target.siteDescriptionValue = finder.findRequiredViewAsType(source, R.id.siteDescriptionValue, "field 'siteDescriptionValue'", TextView.class);
    target.taskTypeValue = finder.findRequiredViewAsType(source, R.id.taskTypeValue, "field 'taskTypeValue'", TextView.class);
    target.addressValue = finder.findRequiredViewAsType(source, R.id.addressValue, "field 'addressValue'", TextView.class);
    target.cityValue = finder.findRequiredViewAsType(source, R.id.cityValue, "field 'cityValue'", TextView.class);
    target.areaValue = finder.findRequiredViewAsType(source, R.id.areaValue, "field 'areaValue'", TextView.class);
    target.faceOrderValue = finder.findRequiredViewAsType(source, R.id.faceOrderValue, "field 'faceOrderValue'", TextView.class);
    target.unitTypeValue = finder.findRequiredViewAsType(source, R.id.unitTypeValue, "field 'unitTypeValue'", TextView.class);
    target.directionFacingValue = finder.findRequiredViewAsType(source, R.id.directionFacingValue, "field 'directionFacingValue'", TextView.class);
    target.mediaTypeValue = finder.findRequiredViewAsType(source, R.id.mediaTypeValue, "field 'mediaTypeValue'", TextView.class);
    target.faceSizeValue = finder.findRequiredViewAsType(source, R.id.faceSizeValue, "field 'faceSizeValue'", TextView.class);
    target.statusValue = finder.findRequiredViewAsType(source, R.id.statusValue, "field 'statusValue'", TextView.class);
    target.postingNotesValue = finder.findRequiredViewAsType(source, R.id.postingNotesValue, "field 'postingNotesValue'", TextView.class);
    target.notesValue = finder.findRequiredViewAsType(source, R.id.notesValue, "field 'notesValue'", TextView.class);
    target.notesValueEditable = finder.findRequiredViewAsType(source, R.id.notesValueEditable, "field 'notesValueEditable'", EditText.class);
    target.ivViewOnMap = finder.findRequiredViewAsType(source, R.id.view_on_map, "field 'ivViewOnMap'", ImageView.class);
    target.ivSecondBtn = finder.findRequiredViewAsType(source, R.id.second_btn_image, "field 'ivSecondBtn'", ImageView.class);
    target.ivEditNotes = finder.findRequiredViewAsType(source, R.id.edit_notes, "field 'ivEditNotes'", ImageView.class);
    target.ivReportIssue = finder.findRequiredViewAsType(source, R.id.report_issue, "field 'ivReportIssue'", ImageView.class);
    target.ivContacts = finder.findRequiredViewAsType(source, R.id.img_contacts, "field 'ivContacts'", ImageView.class);
    target.tvSecondBtn = finder.findRequiredViewAsType(source, R.id.second_btn_text, "field 'tvSecondBtn'", TextView.class);
    // A concrete RelativeLayout is required here, so changing this view's class in the layout
    // makes the typed lookup fail.
    target.mapRelativeLayout = finder.findRequiredViewAsType(source, R.id.mapRelativeLayout, "field 'mapRelativeLayout'", RelativeLayout.class);
    target.barcodeRelativeLayout = finder.findRequiredViewAsType(source, R.id.barcodeRelativeLayout, "field 'barcodeRelativeLayout'", RelativeLayout.class);
    target.editNotesRelativeLayout = finder.findRequiredViewAsType(source, R.id.editNotesRelativeLayout, "field 'editNotesRelativeLayout'", RelativeLayout.class);
    target.reportIssueRelativeLayout = finder.findRequiredViewAsType(source, R.id.reportIssueRelativeLayout, "field 'reportIssueRelativeLayout'", RelativeLayout.class);
    target.contactsRelativeLayout = finder.findRequiredViewAsType(source, R.id.contactsRelativeLayout, "field 'contactsRelativeLayout'", RelativeLayout.class);
    target.postingSectionTitle = finder.findRequiredViewAsType(source, R.id.postingSectionTitle, "field 'postingSectionTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the null check and the clearing below work on the same reference.
    T target = this.target;
    // A second unbind(), or an unbind() after a failed one, ends here because the target was
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears exactly the fields set in the constructor; a field added there must also be nulled
    // here, or the fragment keeps a reference to a discarded view.
    target.statusImage = null;
    target.typeImage = null;
    target.exclamationMark = null;
    target.designToPostSection = null;
    target.tvDueDate = null;
    target.tvSubTitle = null;
    target.siteDescription = null;
    target.distanceValue = null;
    target.designBar = null;
    target.noImageDesign = null;
    target.designPhoto = null;
    target.designImageLayout = null;
    target.advertiserValue = null;
    target.campaignValue = null;
    target.designValue = null;
    target.materialValue = null;
    target.binValue = null;
    target.imageProgressBar = null;
    target.facePhoto = null;
    target.noImage = null;
    target.imageLayout = null;
    target.faceNumberValue = null;
    target.faceDescriptionValue = null;
    target.siteDescriptionValue = null;
    target.taskTypeValue = null;
    target.addressValue = null;
    target.cityValue = null;
    target.areaValue = null;
    target.faceOrderValue = null;
    target.unitTypeValue = null;
    target.directionFacingValue = null;
    target.mediaTypeValue = null;
    target.faceSizeValue = null;
    target.statusValue = null;
    target.postingNotesValue = null;
    target.notesValue = null;
    target.notesValueEditable = null;
    target.ivViewOnMap = null;
    target.ivSecondBtn = null;
    target.ivEditNotes = null;
    target.ivReportIssue = null;
    target.ivContacts = null;
    target.tvSecondBtn = null;
    target.mapRelativeLayout = null;
    target.barcodeRelativeLayout = null;
    target.editNotesRelativeLayout = null;
    target.reportIssueRelativeLayout = null;
    target.contactsRelativeLayout = null;
    target.postingSectionTitle = null;

    // Cleared last, so the check above makes any later unbind() call throw.
    this.target = null;
  }
}

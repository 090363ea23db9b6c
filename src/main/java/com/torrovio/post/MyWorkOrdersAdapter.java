/*
 * Fills each row of a work order list with an HTML description, a due date, a distance and icons
 * tinted by status, pending changes and posting notes, plus bold text for the selected position
 * and alternating backgrounds. getView reuses the view it is passed when there is one and looks up
 * the child views by id on every call. setSelectedPosition only stores the index, so the bold row
 * changes the next time the list asks for its views.
 */
package com.torrovio.post;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ayuda.post.R;
import com.torrovio.post.helpers.StringHelper;
import com.torrovio.post.model.WorkOrder;

import java.util.List;

public class MyWorkOrdersAdapter extends BaseAdapter {
    private final Activity context;
    private List<WorkOrder> workOrders;
    /**
     * -1 matches no position, so no row is bold until a position is set.
     */
    private int selectedPosition;

    public MyWorkOrdersAdapter(Activity context, List<WorkOrder> workOrders) {

        this.context = context;
        this.workOrders = workOrders;
        selectedPosition = -1;
    }

    public void setSelectedPosition(int position){
         this.selectedPosition = position;
    }

    public WorkOrder getItem(int position) {
        return this.workOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return this.workOrders.size();
    }

    public View getView(int position, View view, ViewGroup parent) {
        View rowView;
        WorkOrder workOrder = this.workOrders.get(position);

        if (view == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.my_work_orders_cell_layout, null);
        } else
            rowView = view;


        ImageView imageView = (ImageView) rowView.findViewById(R.id.Image);
        ImageView typeImageView = (ImageView) rowView.findViewById(R.id.ImageInternal);
        ImageView exclamationImageView = (ImageView) rowView.findViewById(R.id.exclamationMark);

        // set face description:
        String faceNumberText = workOrder.getFaceNumber();
        if(faceNumberText==null)
            faceNumberText = "N/A";
        StringBuilder descriptionBuilder = new StringBuilder();
        // For face "12" with location type "Wall" and face order 2, the description starts
        // "<b>#12</b> - Wall, " followed by the face order label and 2; a missing face number
        // shows as N/A.
        descriptionBuilder.append("<b>#" + faceNumberText+"</b>");

        if (!StringHelper.isNullOrEmpty(workOrder.getFaceLocationTypeName())) {
            descriptionBuilder.append(" - " + workOrder.getFaceLocationTypeName());
            //add the face order on site
            descriptionBuilder.append(", " + rowView.getResources().getString(R.string.my_work_orders_face_order_label) + workOrder.getFaceOrderOnSite());
        }
        //images set to error and completed status
        String dueDate = "<font color='";
        if (workOrder.getStatus() == 4) {
            // mutate gives this row's drawable its own state, so the color filter does not spread
            // to other views built from the same drawable resource.
            imageView.getDrawable().mutate().setColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.MULTIPLY);
        } else if (workOrder.getStatus() == 3) {
            imageView.getDrawable().mutate().setColorFilter(Color.parseColor("#31A60E"), PorterDuff.Mode.MULTIPLY);
        } else if (workOrder.getStatus() < 3) {
            dueDate = "<font color='#F02014";
            imageView.getDrawable().mutate().setColorFilter(Color.parseColor("#F02014"), PorterDuff.Mode.MULTIPLY);
        }

        dueDate += "'>" + DateFormat.getDateFormat(context).format(workOrder.getReportScheduledDate()) + "</font>";

        //typeImageView
        if (workOrder.isPosting())
            typeImageView.setImageResource(R.drawable.ic_roller_light);
        else
            typeImageView.setImageResource(R.drawable.ic_wrench_light);

        if (!StringHelper.isNullOrEmpty(workOrder.getPostingCardNote())) {
            // The exclamation image is set on both branches and only its alpha differs, so a
            // recycled row shows or hides the mark by opacity instead of keeping an old image.
            exclamationImageView.setImageResource(R.drawable.ic_exclamation_white);
            exclamationImageView.getDrawable().mutate().setColorFilter(Color.parseColor("#F02014"), PorterDuff.Mode.MULTIPLY);
            exclamationImageView.getDrawable().mutate().setAlpha(255);
        }
        else {
            exclamationImageView.setImageResource(R.drawable.ic_exclamation_white);
            exclamationImageView.getDrawable().mutate().setAlpha(0);
        }

        //add location information if exist
        if (!StringHelper.isNullOrEmpty(workOrder.getAreaName()) && !StringHelper.isNullOrEmpty(workOrder.getCityName()))
            descriptionBuilder.append("<br>" + workOrder.getAreaName() + ", " + workOrder.getCityName());
        else if(!StringHelper.isNullOrEmpty(workOrder.getAreaName()))
            descriptionBuilder.append("<br>" + workOrder.getAreaName());
        else if(!StringHelper.isNullOrEmpty(workOrder.getCityName()))
            descriptionBuilder.append("<br>" + workOrder.getCityName());

        //advertiser name
        if(!StringHelper.isNullOrEmpty(workOrder.getAdvertiserName())) {
            descriptionBuilder.append("<br /><b>"+rowView.getResources().getString(R.string.my_work_orders_adapter_advertiser_label)+"</b>" + workOrder.getAdvertiserName());
        }

        if (workOrder.isPosting()) {
            descriptionBuilder.append("<br /><b>"+rowView.getResources().getString(R.string.my_work_orders_design_label)+"</b>");

            // Whitespace-only design or bin names count as missing and show the gray not-specified
            // text instead.
            if(!StringHelper.isNullOrWhiteSpace(workOrder.getDesignName()))
                descriptionBuilder.append(workOrder.getDesignName());
            else
                descriptionBuilder.append("<font color='#A9A9A9'>"+rowView.getResources().getString(R.string.not_specified)+"</font>");

            descriptionBuilder.append("<br /><b>"+rowView.getResources().getString(R.string.my_work_orders_plant_bin_label)+"</b>");

            if(!StringHelper.isNullOrWhiteSpace(workOrder.getBinName()))
                descriptionBuilder.append(workOrder.getBinName());
            else
                descriptionBuilder.append("<font color='#A9A9A9'>"+rowView.getResources().getString(R.string.not_specified) + "</font>");
        }

        // Overwrite data if it has an outstanding job
        if (workOrder.hasPendingChanges()) {

            String jobPendingColor = "#FF8800";

            // Overwrite the type image
            typeImageView.setImageResource(R.drawable.ic_ellipsis_white_48dip);

            // Overwrite orange Text in description
            descriptionBuilder.append("<font color='"+jobPendingColor+"'>Pending Changes...</font>");

            // Overwrite orange image for due date
            imageView.getDrawable().mutate().setColorFilter(Color.parseColor(jobPendingColor), PorterDuff.Mode.MULTIPLY);
        }

        String description = descriptionBuilder.toString();

        TextView siteDescription = (TextView) rowView.findViewById(R.id.siteDescription);
        TextView distance = (TextView) rowView.findViewById(R.id.distance);
        TextView dueDateView = (TextView) rowView.findViewById(R.id.due_date);
        TextView faceNumber = (TextView) rowView.findViewById(R.id.faceNumber);
        TextView faceDescriptionView = (TextView) rowView.findViewById(R.id.faceDescription);

        if (workOrder.isDistanceAvailable())
            distance.setText(workOrder.distanceToAsString(true));
        else
            distance.setText(context.getString(R.string.distance_not_available));

        // Distances above 0.5 are shown red and the rest green; the color is chosen from
        // getDistance even when the text says the distance is not available.
        if (workOrder.getDistance() > 0.5)
            distance.setTextColor(Color.parseColor("#F02014"));
        else
            distance.setTextColor(Color.parseColor("#31A60E"));

        dueDateView.setText(Html.fromHtml(dueDate), TextView.BufferType.SPANNABLE);
        siteDescription.setText(workOrder.getSiteDescription());
        faceNumber.setText(Html.fromHtml(faceNumberText), TextView.BufferType.SPANNABLE);
        faceDescriptionView.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);

        // Bold is set on both branches so recycled rows match their position.
        if(this.selectedPosition==position ) {
            dueDateView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            siteDescription.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            distance.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            dueDateView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            siteDescription.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            distance.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }

        // Even positions get light gray and odd positions white, both set explicitly so a recycled
        // row never keeps its previous background.
        if (position % 2 == 0)// set background color for alternative list items
            rowView.setBackgroundColor(0xFFEEEEEE);
        else
            rowView.setBackgroundColor(0xFFFFFFFF);

        return rowView;
    }
}

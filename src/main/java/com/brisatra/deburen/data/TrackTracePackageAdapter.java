/*
 * Fills one row for each package of a track-and-trace response. For each text view, a string
 * resource is formatted with the package's fields and the result is parsed as HTML, so markup in
 * those resources styles the text. A recycled row is reused, and every field is set again each
 * time.
 */
package com.brisatra.deburen.data;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisatra.deburen.R;
import com.brisatra.deburen.service.model.DatatrackResponse;
import com.brisatra.deburen.service.model.TrackTracePackage;

/**
 * One row per package of the response, each text filled from its *_html_format string.
 */
public class TrackTracePackageAdapter extends ArrayAdapter<TrackTracePackage> {
	private final int resource;

	public TrackTracePackageAdapter(Context context, int resource, DatatrackResponse packages) {
		super(context, resource, packages.getList());
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		TrackTracePackage pkg = getItem(position);
		// This format takes two arguments, the order id and then the sender, in that order.
		setHtml(row, R.id.packageLabelText, R.string.package_title_html_format, pkg.orderId, pkg.sender);
		setHtml(row, R.id.packageTransporterText, R.string.transporter_html_format, pkg.transporterId);
		// Reads location.title, so every package needs a non-null location.
		setHtml(row, R.id.packagePickupPointText, R.string.pickup_point_html_format, pkg.location.title);
		setHtml(row, R.id.packageOrderChangedDateText, R.string.order_changed_html_format, pkg.parcelStatusModified);
		setHtml(row, R.id.packageOrderDateText, R.string.reserved_from_html_format, pkg.reservedFrom);
		setHtml(row, R.id.packageReservedUntilText, R.string.reserved_until_html_format, pkg.reservedUntil);
		// The status resource is also used as a format with one argument.
		setHtml(row, R.id.packageStatusText, R.string.status, pkg.parcelStatus);
		return row;
	}

	/**
	 * The values go to getString as format arguments, so their number and order must match the
	 * placeholders in the resource. The whole result, including the inserted values, is then
	 * parsed as HTML.
	 */
	private void setHtml(View row, int textViewId, int formatId, Object... values) {
		((TextView) row.findViewById(textViewId)).setText(Html.fromHtml(getContext().getString(formatId, values)));
	}
}

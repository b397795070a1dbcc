/*
 * Adapts a list of locations for a list view. For each row it inflates the given layout or reuses
 * a recycled row, then fills in a one-based number, the title, and the zipcode with the city.
 */
package com.brisatra.deburen.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisatra.deburen.R;
import com.brisatra.deburen.service.model.DataLocResponse;
import com.brisatra.deburen.service.model.Location;

import java.util.ArrayList;

/**
 * One numbered row per location of the response. A null response, from a failed call, gives no
 * rows.
 */
public class LocationAdapter extends ArrayAdapter<Location> {
	private final int resource;

	public LocationAdapter(Context context, int resource, DataLocResponse locations) {
		// A null response becomes an empty list, so the adapter always holds a list.
		super(context, resource, locations == null ? new ArrayList<Location>() : locations.getList());
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it stands, and every text is set again below, so no values
		// from an earlier item remain.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		// The number shown is position + 1, so the first row reads "1.".
		Location location = getItem(position);
		((TextView) row.findViewById(R.id.listItemNrText)).setText((position + 1) + ".");
		((TextView) row.findViewById(R.id.locationTitleText)).setText(location.title);
		((TextView) row.findViewById(R.id.locationZipcodeCityText)).setText(location.zipcode + "  " + location.city);
		return row;
	}
}

/*
 * Adapter for an AutoCompleteTextView that keeps its own results list instead of ArrayAdapter's
 * storage. As the user types, the Filter asks Google Places for predictions of the typed text
 * within the given bounds and filter, blocking on its worker thread; publishResults then swaps in
 * the new list on the UI thread. Each row, and the text put back into the field, is the
 * prediction's full text.
 */
package com.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Google Places suggestions for the text typed into an AutoCompleteTextView, near the bounds. */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private final GoogleApiClient client;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    /**
     * Replaced as a whole by each non-empty filter result; getCount, getItem and getView read only
     * this list, not ArrayAdapter's own.
     */
    private List<AutocompletePrediction> results = new ArrayList<>();

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient client, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        this.client = client;
        this.bounds = bounds;
        this.placeFilter = filter;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return results.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses simple_list_item_1; the text it sets is then
        // overwritten with the full prediction text.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint, as when the field is cleared, returns empty results with
                // count 0.
                if (constraint != null) {
                    // performFiltering runs on the Filter's worker thread, so the wait of up to 60
                    // seconds blocks there, not the UI.
                    List<AutocompletePrediction> found = Places.GeoDataApi
                            .getAutocompletePredictions(client, constraint.toString(), bounds, placeFilter)
                            .await(60, TimeUnit.SECONDS);
                    if (found != null) {
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // An empty or failed lookup leaves results unchanged and only signals
                // notifyDataSetInvalidated.
                if (filterResults != null && filterResults.count > 0) {
                    results = (List<AutocompletePrediction>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This text is what the field shows once a suggestion is picked; null passes no
                // style for the matched characters.
                return resultValue instanceof AutocompletePrediction
                        ? ((AutocompletePrediction) resultValue).getFullText(null) : super.convertResultToString(resultValue);
            }
        };
    }
}

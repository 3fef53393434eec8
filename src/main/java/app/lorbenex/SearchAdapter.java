/*
 * Feeds a ListView of video names and narrows it with a text query through Android's Filter. The
 * first filtering run snapshots the rows shown at that moment into allVideos. Every query then
 * matches against that snapshot by case-insensitive substring, and the matches replace
 * shownVideos. An empty query restores the whole snapshot. Rows whose position is true in
 * highlighted are drawn with a fixed background color.
 */
package app.lorbenex;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import one.way.horsephotoeditor.R;

import model.MediaItem;

public class SearchAdapter extends BaseAdapter implements Filterable {
    /**
     * Stays null until the first filtering run. After that it is the fixed base for all queries,
     * so later changes to the shown list are not added to it.
     */
    ArrayList<MediaItem> allVideos;
    private SparseBooleanArray highlighted;
    LayoutInflater inflater;
    SearchFilter filter;
    /**
     * Starts as the caller's list itself, not a copy, and each published filter result replaces
     * it.
     */
    public ArrayList<MediaItem> shownVideos = new ArrayList<>();

    public class SearchHolder {
        TextView titleText;
    }

    /**
     * The context is used only to get a LayoutInflater.
     */
    public SearchAdapter(Context context, ArrayList<MediaItem> videos) {
        this.shownVideos = videos;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.highlighted = new SparseBooleanArray();
    }

    public ArrayList<MediaItem> getShownVideos() {
        return this.shownVideos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, because the exception is caught.
        try {
            return this.shownVideos.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every query shares the same allVideos snapshot.
        if (this.filter == null) {
            this.filter = new SearchFilter();
            notifyDataSetChanged();
        }
        return this.filter;
    }

    @Override
    public Object getItem(int position) {
        return this.shownVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.search_item, null);
            holder = new SearchHolder();
            holder.titleText = (TextView) view.findViewById(R.id.search_title);
            view.setTag(holder);
        } else {
            holder = (SearchHolder) view.getTag();
        }
        // Positions absent from highlighted read as false and get color 0, which is fully
        // transparent.
        view.setBackgroundColor(this.highlighted.get(position) ? -1724598812 : 0);
        holder.titleText.setText(this.shownVideos.get(position).name);
        return view;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android runs this on a worker thread. Lowercasing uses the default locale for both
            // the names and the query.
            Locale locale = Locale.getDefault();
            FilterResults results = new FilterResults();
            // Keep a copy of the unfiltered list on first use
            if (SearchAdapter.this.allVideos == null) {
                SearchAdapter.this.allVideos = new ArrayList<>(SearchAdapter.this.shownVideos);
            }
            // An empty query returns the snapshot itself, so shownVideos becomes the same list
            // object as allVideos.
            if (constraint == null || constraint.toString().length() <= 0) {
                synchronized (this) {
                    results.values = SearchAdapter.this.allVideos;
                    results.count = SearchAdapter.this.allVideos.size();
                }
            } else {
                // Example: the query "Cat" keeps "my cat.mp4" and "CATALOG.mp4" and drops
                // "dog.mp4".
                ArrayList<MediaItem> matches = new ArrayList<>();
                int n = SearchAdapter.this.allVideos.size();
                for (int i = 0; i < n; i++) {
                    MediaItem video = SearchAdapter.this.allVideos.get(i);
                    // Both the name and the query are lower-cased, so the match ignores case.
                    if (SearchAdapter.this.allVideos.get(i).name.toString().toLowerCase(locale).contains(constraint.toString().toLowerCase(locale))) {
                        matches.add(video);
                    }
                }
                results.values = matches;
                results.count = matches.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. With no matches, notifyDataSetInvalidated is called instead
            // of notifyDataSetChanged.
            SearchAdapter.this.shownVideos = (ArrayList) results.values;
            if (results.count > 0) {
                SearchAdapter.this.notifyDataSetChanged();
            } else {
                SearchAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}

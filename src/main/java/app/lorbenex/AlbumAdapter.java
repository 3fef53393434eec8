/*
 * Lists album folders in a RecyclerView, showing each album's name, on-disk size and video count,
 * and opening VideoListScreen with the album's items when a row is tapped. A long press starts a
 * multi-select mode. Selection lives in a SparseBooleanArray keyed by adapter position, and every
 * change redraws all rows and asks MainScreen to refresh its selection title. While any row is
 * selected, a tap toggles that row instead of opening it. Folder sizes are read from the file
 * system when a row is bound.
 */
package app.lorbenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import one.way.horsephotoeditor.R;
import one.way.horsephotoeditor.activity.MainScreen;
import one.way.horsephotoeditor.activity.VideoListScreen;
import one.way.horsephotoeditor.views.CustomTextView;

import util.Prefs;
import model.AlbumItem;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * The album at this index gets setSelected(0) on each opening tap; it starts at 0 and nothing
     * in this class changes it.
     */
    int selectedIndex = 0;
    /**
     * True while at least one row is selected; setItemSelected keeps it equal to selectedCount() >
     * 0.
     */
    public boolean selecting = false;
    MainScreen screen;
    ArrayList<AlbumItem> albums = new ArrayList<>();
    /**
     * Holds only true entries, because deselecting deletes the key, so size() is the selected
     * count. Keys are positions in the current list, and replaceAlbums starts a new map.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Caches the row's views, looked up once per inflated row_album_items layout.
     */
    public static class AlbumHolder extends RecyclerView.ViewHolder {
        CustomTextView countText;
        CustomTextView folderName;
        FrameLayout rootView;
        RelativeLayout selectionBg;
        CustomTextView sizeText;

        public AlbumHolder(View view) {
            super(view);
            this.rootView = (FrameLayout) view.findViewById(R.id.rootview);
            this.selectionBg = (RelativeLayout) view.findViewById(R.id.selection_bg);
            this.folderName = (CustomTextView) view.findViewById(R.id.folder_name);
            this.sizeText = (CustomTextView) view.findViewById(R.id.video_size);
            this.countText = (CustomTextView) view.findViewById(R.id.no_video);
        }
    }

    // Recursively sums the sizes of all files below dir. A folder that can't be listed adds 0.
    private static long totalSize(File dir) {
        long size = 0;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // listFiles gives null for an unreadable folder, which is counted as empty.
            int length = files == null ? 0 : files.length;
            int i = 0;
            while (i < length) {
                // Subfolders recurse; for example, a folder holding a 2,000-byte file and a
                // subfolder with a 3,000-byte file gives 5,000.
                size = files[i].isDirectory() ? size + totalSize(files[i]) : size + files[i].length();
                i++;
            }
        }
        return size;
    }

    // Sums the sizes of the .mp4 files over 1 KB directly inside dir; 0 if it can't be listed.
    private long mp4Size(File dir) {
        long size = 0;
        // Only direct children count, with no recursion. The .mp4 test is a case-sensitive
        // substring match on the whole path, and a 512-byte .mp4 file is skipped because the
        // length must exceed 1024.
        if (dir.exists() && dir.listFiles() != null) {
            for (int i = 0; i < dir.listFiles().length; i++) {
                String childPath = dir.listFiles()[i].toString();
                File file = new File(childPath);
                if (file.length() > 1024 && file.toString().contains(".mp4")) {
                    size += dir.listFiles()[i].length();
                }
                System.out.println(childPath);
            }
        }
        return size;
    }

    /**
     * Picks the largest unit whose value is above 1 and prints one decimal. For example, 1,572,864
     * bytes gives kb 1536 and mb 1.5, so the result is "1.5 MB". Exactly 1024 bytes gives kb 1.0,
     * which is not above 1, so the result is "1024.0 B".
     */
    public String formatSize(long size) {
        double digit = size;
        String suffix = " B";
        double kb = digit / 1024.0d;
        double mb = kb / 1024.0d;
        double gb = mb / 1024.0d;
        double tb = gb / 1024.0d;
        DecimalFormat dec = new DecimalFormat("0.0");
        if (tb > 1.0d) {
            digit = tb;
            suffix = " TB";
        } else if (gb > 1.0d) {
            digit = gb;
            suffix = " GB";
        } else if (mb > 1.0d) {
            digit = mb;
            suffix = " MB";
        } else if (kb > 1.0d) {
            digit = kb;
            suffix = " KB";
        }
        return dec.format(digit).concat(suffix);
    }

    /**
     * Sets only the context; albums stays an empty list, and screen and selectedItems stay null.
     */
    public AlbumAdapter(Activity context) {
        this.context = context;
    }

    /**
     * The list is stored by reference until replaceAlbums swaps in a copy.
     */
    public AlbumAdapter(MainScreen main, Context context, ArrayList<AlbumItem> albums) {
        this.albums = albums;
        this.context = context;
        this.screen = main;
        this.selectedItems = new SparseBooleanArray();
    }

    public boolean isSelecting() {
        return this.selecting;
    }

    /**
     * Replaces the map rather than clearing it, redraws every row so selected backgrounds go back
     * to white, then refreshes the screen's title.
     */
    public void clearSelection() {
        this.selecting = false;
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        this.screen.updateSelectionTitle(this.context);
    }

    /**
     * Example: selecting position 3 with nothing selected stores 3, sets selecting to true and
     * gives a count of 1. Deselecting it afterwards deletes the key, the count drops to 0, and
     * selecting turns false.
     */
    public void setItemSelected(int pos, boolean selected) {
        if (selected) {
            this.selectedItems.put(pos, selected);
        } else {
            this.selectedItems.delete(pos);
        }
        notifyDataSetChanged();
        if (!this.selecting) {
            this.selecting = true;
        }
        if (selectedCount() <= 0) {
            this.selecting = false;
        }
        this.screen.updateSelectionTitle(this.context);
    }

    public void toggleSelection(int pos) {
        // get returns false for an absent key, so the first toggle on a position selects it.
        setItemSelected(pos, !this.selectedItems.get(pos));
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumHolder albumHolder = (AlbumHolder) holder;
        // Any exception while filling names, sizes or colors is swallowed, and the selection
        // background and listeners below are still set.
        try {
            File storage = Environment.getExternalStorageDirectory();
            // The album named "0" is labeled "Internal Memory". Its size is the total of the .mp4
            // files directly in the external storage root, not a recursive total of its own path.
            if (this.albums.get(position).getName().equalsIgnoreCase("0")) {
                albumHolder.folderName.setText("Internal Memory");
                albumHolder.sizeText.setText(formatSize(mp4Size(storage)));
            } else {
                albumHolder.folderName.setText(this.albums.get(position).getName());
                albumHolder.sizeText.setText(formatSize(totalSize(new File(this.albums.get(position).getPath()))));
            }
            albumHolder.countText.setText(this.albums.get(position).getItems().size() + " Video");
            // Black and gray text are set unless "last_played" is "1" and this row's name equals
            // "last_bucket". The matching row keeps whatever colors its layout or a reused holder
            // already has.
            if (!Prefs.getString(this.context, "last_played").equals("1")) {
                albumHolder.folderName.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                albumHolder.countText.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            } else if (!Prefs.getString(this.context, "last_bucket").equals(this.albums.get(position).getName())) {
                albumHolder.folderName.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                albumHolder.countText.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            }
        } catch (Exception e) {
        }
        // Unselected positions read as false, so a recycled row gets its white background back.
        Boolean item = this.selectedItems.get(position);
        if (item != null) {
            if (item.booleanValue()) {
                albumHolder.selectionBg.setBackgroundResource(R.drawable.bg_video_selected);
            } else {
                albumHolder.selectionBg.setBackgroundColor(this.context.getResources().getColor(R.color.white));
            }
        }
        final int i = position;
        albumHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AlbumAdapter.this.selecting) {
                    AlbumAdapter.this.toggleSelection(i);
                    return;
                }
                // The Bundle carries the album's items under "FilesList", the tapped position as a
                // string under "group_pos", and the album's bucket id under "bucket_id".
                AlbumAdapter.this.selecting = false;
                AlbumAdapter.this.albums.get(i).setSelected(1);
                AlbumAdapter.this.albums.get(AlbumAdapter.this.selectedIndex).setSelected(0);
                Bundle b = new Bundle();
                b.putSerializable("FilesList", AlbumAdapter.this.albums.get(i).getItems());
                b.putString("group_pos", String.valueOf(i));
                b.putString("bucket_id", AlbumAdapter.this.albums.get(i).getBucketId());
                Intent intent = new Intent(AlbumAdapter.this.context, VideoListScreen.class);
                intent.putExtras(b);
                AlbumAdapter.this.context.startActivity(intent);
            }
        });
        final int pos = position;
        albumHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Works outside selection mode too, so a long press is how selection starts.
                // Returning true consumes the event, so no click follows.
                AlbumAdapter.this.toggleSelection(pos);
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_items, null));
    }

    /**
     * Copies the items into a new list, so later changes to the caller's list no longer show here.
     * A new selection map is started because the old keys refer to positions in the previous list.
     */
    public void replaceAlbums(ArrayList<AlbumItem> items) {
        this.albums = new ArrayList<>();
        this.selectedItems = new SparseBooleanArray();
        this.albums.addAll(items);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int selectedCount() {
        return this.selectedItems.size();
    }

    /**
     * Returns the live map, not a copy; its keys are the selected positions.
     */
    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }
}

/*
 * Shows the videos of one folder in a RecyclerView. Each type-1 row gets a Glide thumbnail, a
 * duration read through MediaPlayer, a name trimmed according to the extension preference,
 * resolution, date, optional size and full path. A tap hands the whole list and the tapped
 * position to VideoListScreen.openVideoPlayer. A long press toggles selection. Selection works as
 * a position-keyed SparseBooleanArray: each change redraws every row and refreshes the screen's
 * bottom bar, and while anything is selected a tap toggles instead of playing.
 */
package app.lorbenex;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import one.way.horsephotoeditor.R;
import one.way.horsephotoeditor.activity.VideoListScreen;
import one.way.horsephotoeditor.views.CustomTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import util.Prefs;
import model.MediaItem;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed unchanged to openVideoPlayer with each tap.
     */
    int groupIndex = 0;
    private final Context context;
    public boolean selecting = false;
    VideoListScreen screen;
    private SparseBooleanArray selectedItems;
    /**
     * The caller's list, held without copying, so changes made to it show after refresh().
     */
    private final ArrayList<MediaItem> videos;

    public static class VideoHolder extends RecyclerView.ViewHolder {
        CustomTextView dateText;
        CustomTextView locationText;
        private final FrameLayout mainLayout;
        CustomTextView nameText;
        CustomTextView resolutionText;
        private final RelativeLayout selectionBg;
        CustomTextView sizeText;
        RoundedImageView thumbnail;
        CustomTextView timeText;

        public VideoHolder(View view) {
            super(view);
            this.timeText = (CustomTextView) view.findViewById(R.id._time);
            this.selectionBg = (RelativeLayout) view.findViewById(R.id.selection_bg);
            this.mainLayout = (FrameLayout) view.findViewById(R.id.mainlayout);
            this.thumbnail = (RoundedImageView) view.findViewById(R.id.video_img);
            this.nameText = (CustomTextView) view.findViewById(R.id.video_name);
            this.sizeText = (CustomTextView) view.findViewById(R.id.size);
            this.dateText = (CustomTextView) view.findViewById(R.id.date);
            this.locationText = (CustomTextView) view.findViewById(R.id.location);
            this.resolutionText = (CustomTextView) view.findViewById(R.id.resolution);
        }
    }

    /**
     * 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05". A -1 duration gives "00:00". Only
     * inputs from -1000 to -1999 make seconds -1 and return "". The default locale may change the
     * digits.
     */
    public static String formatDuration(int milliseconds) {
        // Integer division drops fractions of a second, so 1,999 ms gives 1 second and "00:01".
        int seconds = (milliseconds / 1000) % 60;
        int minutes = ((milliseconds / 1000) / 60) % 60;
        int hours = (milliseconds / 1000) / 3600;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);
        return (hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds) : seconds == -1 ? formatter.format("") : formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    public VideoAdapter(VideoListScreen screen, Context context, ArrayList<MediaItem> videos, int groupIndex) {
        this.context = context;
        this.videos = videos;
        this.groupIndex = groupIndex;
        this.screen = screen;
        this.selectedItems = new SparseBooleanArray();
        // Ids equal positions through getItemId, so an item's id changes whenever the list order
        // changes.
        setHasStableIds(true);
    }

    public boolean isSelecting() {
        return this.selecting;
    }

    /**
     * Starts a new map, redraws all rows, ends selection mode and lets the screen update its
     * bottom bar.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        this.selecting = false;
        this.screen.updateBottomBar(this.context);
    }

    /**
     * Same rule as in AlbumAdapter: only true entries are stored, and selecting ends up equal to
     * selectedCount() > 0. For example, deselecting the last selected row turns selecting false.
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
        this.screen.updateBottomBar(this.context);
    }

    public void toggleSelection(int pos) {
        setItemSelected(pos, !this.selectedItems.get(pos));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return this.videos == null ? 0 : this.videos.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides the view type, and only type 1 gets a holder and content.
        return this.videos.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == 1) {
            MediaItem mediaItem = this.videos.get(position);
            VideoHolder vh = (VideoHolder) holder;
            // With the "thumbnail" preference at 0, Glide loads a frame from the video path. Any
            // other value leaves the image view untouched.
            if (Prefs.getInt(this.context, "thumbnail") == 0) {
                try {
                    Glide.with(this.context).load(mediaItem.path).into(vh.thumbnail);
                } catch (Exception e) {
                }
            }
            try {
                vh.timeText.setVisibility(View.VISIBLE);
                // A MediaPlayer is built on every bind just to read the duration, then released.
                // Any failure, including a null player, shows "00:00".
                MediaPlayer mp = MediaPlayer.create(this.context, Uri.parse(this.videos.get(position).path));
                int duration = mp.getDuration();
                mp.release();
                vh.timeText.setText(formatDuration(duration));
            } catch (Exception e) {
                vh.timeText.setText("00:00");
            }
            String name = "";
            // With "file_extention" at 2 the extension is kept, and only a leading dot is removed.
            // replaceFirst takes a regex, and "." matches any first character, which is the dot
            // here, so ".clip.mp4" becomes "clip.mp4".
            if (Prefs.getInt(this.context, "file_extention") == 2) {
                name = this.videos.get(position).name;
                if (name.startsWith(".")) {
                    name = name.replaceFirst(".", "");
                }
            } else {
                // Otherwise the name is cut at its last dot, but only when the first dot is not at
                // index 0. "trip.final.mp4" becomes "trip.final", while ".clip.mp4" stays whole.
                name = this.videos.get(position).name;
                int dotPosition = name.indexOf(".");
                if (dotPosition > 0) {
                    name = name.substring(0, name.lastIndexOf("."));
                }
            }
            vh.nameText.setText(name);
            vh.resolutionText.setVisibility(View.VISIBLE);
            // Shown as width x height, for example "1920x1080".
            vh.resolutionText.setText(this.videos.get(position).width + "x" + this.videos.get(position).height);
            vh.dateText.setText(this.videos.get(position).date);
            // The size is a byte count stored as a string. The "size" preference at 5 shows it,
            // for example "1572864" as "1.5 MB"; any other value hides the field.
            try {
                if (Prefs.getInt(this.context, "size") == 5) {
                    vh.sizeText.setVisibility(View.VISIBLE);
                    vh.sizeText.setText(formatSize(Long.parseLong(this.videos.get(position).size)));
                } else {
                    vh.sizeText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            vh.dateText.setText(this.videos.get(position).date);
            // As above, a size that fails to parse leaves the text unchanged.
            try {
                if (Prefs.getInt(this.context, "size") == 5) {
                    vh.sizeText.setVisibility(View.VISIBLE);
                    vh.sizeText.setText(formatSize(Long.parseLong(this.videos.get(position).size)));
                } else {
                    vh.sizeText.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
            }
            // The preference keyed by folder holds the last played video's title. A matching row
            // gets gray duration text, and all others get white.
            if (Prefs.getString(this.context, this.videos.get(position).folder).equals(this.videos.get(position).title)) {
                vh.timeText.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            } else {
                vh.timeText.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            }
            // These colors are set on every bind, so a recycled row never keeps another row's
            // colors.
            vh.nameText.setTextColor(ContextCompat.getColor(this.context, R.color.black));
            vh.sizeText.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            vh.dateText.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            vh.locationText.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            vh.resolutionText.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            // The location field shows the item's full path.
            vh.locationText.setText(this.videos.get(position).path);
            final int i = position;
            vh.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoAdapter.this.selecting) {
                        VideoAdapter.this.toggleSelection(i);
                        return;
                    }
                    VideoAdapter.this.selecting = false;
                    Bundle b = new Bundle();
                    // The whole list goes under "Data", so the player gets every video along with
                    // the tapped position and groupIndex.
                    b.putSerializable("Data", VideoAdapter.this.videos);
                    VideoAdapter.this.screen.openVideoPlayer(i, VideoAdapter.this.groupIndex, b);
                }
            });
            // Unselected positions read as false, so recycled rows get a white background again.
            Boolean item = this.selectedItems.get(position);
            if (item != null) {
                if (item.booleanValue()) {
                    vh.selectionBg.setBackgroundResource(R.drawable.bg_video_selected);
                } else {
                    vh.selectionBg.setBackgroundColor(this.context.getResources().getColor(R.color.white));
                }
            }
            final int pos = position;
            vh.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click follows.
                    VideoAdapter.this.toggleSelection(pos);
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType != 1) {
            return null;
        }
        // Inflating with the parent but without attaching keeps the row layout's own layout
        // params.
        return new VideoHolder(inflater.inflate(R.layout.row_video_item, parent, false));
    }

    /**
     * Redraws every row, so changed order, items or field settings show.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public int selectedCount() {
        return this.selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Same unit choice as in AlbumAdapter. For example, 5,368,709,120 bytes gives gb 5.0, so the
     * result is "5.0 GB", and 1,000 bytes stays "1000.0 B" because kb is below 1.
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
}

/*
 * Binds a list of AppItem entries to rows inflated from item_app. Each bind loads the icon address
 * through Glide into the row's image, sets the name, and sets a tap that starts an ACTION_VIEW
 * intent on the store address. The adapter keeps the list reference it was given, so a caller that
 * changes that list must notify the adapter itself.
 */
package one.way.horsephotoeditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The promo row: one item per app, its icon loaded from its address and its name; a tap opens the
 * app's store address.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    private final Context context;
    private final ArrayList<AppItem> items;

    public AppListAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.iv_app_icon);
            this.name = view.findViewById(R.id.tv_app_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(this.context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppItem item = this.items.get(position);
        Glide.with(this.context).load(item.iconUrl).into(holder.icon);
        holder.name.setText(item.name);
        // A fresh listener on each bind ties the tap to the item now at this position, since
        // holders are reused for other rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppListAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.storeUrl)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}

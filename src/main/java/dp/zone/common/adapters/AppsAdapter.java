/*
 * Shows the more-apps entries as one text row each and reports taps to the activity. Rows are
 * inflated from item_app and rebound as the list scrolls.
 */
package dp.zone.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;
import dp.zone.common.models.AppItem;

import java.util.List;

/**
 * The more-apps list: an app's name per row; a tap hands the app to the listener's onItemClick.
 */
public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so when its owner refills the list and calls
     * notifyDataSetChanged the rows show the new entries.
     */
    private final List<AppItem> apps;
    private final Context context;
    private final BaseActivity listener;

    public AppsAdapter(List<AppItem> apps, Context context, BaseActivity listener) {
        this.apps = apps;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, which is why the subclass is empty. Inflating with attach set to
        // false lets the RecyclerView add the row itself. The cast in bind needs item_app's root
        // to be a TextView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppItem app = apps.get(position);
        ((TextView) holder.itemView).setText(app.name);
        // Set again on every bind so that a recycled row reports the app now at its position, not
        // an earlier one.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(app));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}

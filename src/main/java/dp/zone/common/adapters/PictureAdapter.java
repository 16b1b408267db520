/*
 * Subclasses supply only what to load for an item and, if needed, a layout per view type. This
 * class inflates the rows, binds the pictures and wires the taps. Subclasses such as DpGridAdapter
 * read the items list directly.
 */
package dp.zone.common.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dp.zone.common.BaseActivity;

import java.util.List;

/**
 * The base of the picture grids and pagers: a picture per item, loaded with Glide (a null item
 * shows none), and a tap hands the item to the activity's onItemClick.
 */
abstract class PictureAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private so that subclasses can read them; the list is kept, not copied.
     */
    final BaseActivity activity;
    final List<T> items;
    private final int layout;

    PictureAdapter(BaseActivity activity, List<T> items, int layout) {
        this.activity = activity;
        this.items = items;
        this.layout = layout;
    }

    /** What Glide loads for an item: a url or a file. */
    abstract Object picture(@NonNull T item);

    /**
     * By default every view type gets the layout given to the constructor; DpGridAdapter overrides
     * this for its slot type.
     */
    int layoutFor(int viewType) {
        return layout;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutFor(viewType), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        // A row whose root is not an ImageView gets no picture, only the tap listener below.
        if (holder.itemView instanceof ImageView)
            Glide.with(activity).load(item == null ? null : picture(item)).into((ImageView) holder.itemView);
        // The tapped item may be null, so the activity's onItemClick has to cope with null.
        holder.itemView.setOnClickListener(v -> activity.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Feeds MainActivity's grid through PictureAdapter. Each Dp's imageUrl goes to Glide, and null
 * entries get their own view type and layout.
 */
package dp.zone.common.adapters;

import androidx.annotation.NonNull;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;
import dp.zone.common.models.Dp;

import java.util.List;

/**
 * MainActivity's grid: a picture per Dp, and a full-width slot for a null entry.
 */
public class DpGridAdapter extends PictureAdapter<Dp> {

    /**
     * View type of a null entry; every Dp gets type 0.
     */
    private static final int SLOT = 1;

    public DpGridAdapter(BaseActivity activity, List<Dp> dps) {
        super(activity, dps, R.layout.item_dp);
    }

    @Override
    Object picture(@NonNull Dp dp) {
        return dp.imageUrl;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? SLOT : 0;
    }

    @Override
    int layoutFor(int viewType) {
        // For [dp, null, dp] the types are 0, 1, 0, so the rows inflate item_dp, item_slot,
        // item_dp.
        return viewType == SLOT ? R.layout.item_slot : super.layoutFor(viewType);
    }
}

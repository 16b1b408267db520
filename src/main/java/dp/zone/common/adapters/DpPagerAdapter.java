/*
 * A PictureAdapter over Dp entries that inflates item_page for each one and loads its imageUrl.
 */
package dp.zone.common.adapters;

import androidx.annotation.NonNull;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;
import dp.zone.common.models.Dp;

import java.util.List;

/**
 * ItemDetails' pager: a full-screen picture per Dp; a null entry is a page without a picture.
 */
public class DpPagerAdapter extends PictureAdapter<Dp> {

    public DpPagerAdapter(BaseActivity activity, List<Dp> dps) {
        super(activity, dps, R.layout.item_page);
    }

    @Override
    Object picture(@NonNull Dp dp) {
        // Only called for non-null items, because PictureAdapter passes null to Glide itself.
        return dp.imageUrl;
    }
}

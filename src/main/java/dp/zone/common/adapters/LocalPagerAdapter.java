/*
 * A PictureAdapter over saved file paths, with one item_page per path, for paging through the
 * saved pictures full screen.
 */
package dp.zone.common.adapters;

import androidx.annotation.NonNull;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;

import java.io.File;
import java.util.List;

/**
 * LocalItemDetails' pager: a full-screen picture per saved file.
 */
public class LocalPagerAdapter extends PictureAdapter<String> {

    public LocalPagerAdapter(BaseActivity activity, List<String> paths) {
        super(activity, paths, R.layout.item_page);
    }

    @Override
    Object picture(@NonNull String path) {
        // The path becomes a File so that Glide reads it from disk rather than treating it as a
        // url.
        return new File(path);
    }
}

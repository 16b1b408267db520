/*
 * A PictureAdapter over saved file paths that inflates item_dp for each path and loads the picture
 * from disk.
 */
package dp.zone.common.adapters;

import androidx.annotation.NonNull;

import cute.love.dp.R;

import dp.zone.common.BaseActivity;

import java.io.File;
import java.util.List;

/**
 * MyDpsScreen's grid of the saved files; a tap hands on the file's path.
 */
public class LocalDpsAdapter extends PictureAdapter<String> {

    public LocalDpsAdapter(BaseActivity activity, List<String> paths) {
        super(activity, paths, R.layout.item_dp);
    }

    @Override
    Object picture(@NonNull String path) {
        // Wrapping the path in a File makes Glide read the local file, while a tap still hands on
        // the path string.
        return new File(path);
    }
}

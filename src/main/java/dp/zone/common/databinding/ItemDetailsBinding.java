/*
 * Adds the progress bar to LocalItemDetailsBinding's lookups. The parent constructor runs first,
 * so pager and adContainer are already set when progress is found.
 */
package dp.zone.common.databinding;

import android.view.View;
import android.widget.ProgressBar;

import cute.love.dp.R;

/**
 * Binding of item_details: the views of local_item_details, and a progress view.
 */
public class ItemDetailsBinding extends LocalItemDetailsBinding {

    public final ProgressBar progress;

    public ItemDetailsBinding(View root) {
        super(root);
        progress = root.findViewById(R.id.progress);
    }
}

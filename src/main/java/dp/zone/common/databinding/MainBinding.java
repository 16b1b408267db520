/*
 * Looks up the main layout's grid, progress bar, error panel and ad container once by id. It turns
 * the loading and error flags into visibility, so the screen can switch states with a boolean.
 */
package dp.zone.common.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cute.love.dp.R;

/**
 * Binding of activity_main.
 */
public class MainBinding extends ViewDataBinding {

    public final RecyclerView grid;
    public final ProgressBar progress;
    public final LinearLayout error;
    public final RelativeLayout adContainer;

    public MainBinding(View root) {
        super(root);
        grid = root.findViewById(R.id.grid);
        progress = root.findViewById(R.id.progress);
        error = root.findViewById(R.id.error);
        adContainer = root.findViewById(R.id.ad_container);
    }

    public void setLoading(boolean loading) {
        // GONE rather than INVISIBLE, so the hidden bar takes no room. Start waits for the bar to
        // leave VISIBLE before it reads the grid.
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setError(boolean failed) {
        error.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        grid.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // A RecyclerView without a layout manager lays out no rows, so this must be set before the
        // grid shows anything.
        grid.setLayoutManager(layoutManager);
    }
}

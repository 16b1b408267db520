/*
 * Looks up the saved-pictures layout's grid, empty message and ad container once by id. setEmpty
 * shows the message, and setAdapter feeds the grid.
 */
package dp.zone.common.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cute.love.dp.R;

/**
 * Binding of my_dps_screen.
 */
public class MyDpsBinding extends ViewDataBinding {

    public final RecyclerView grid;
    public final TextView empty;
    public final RelativeLayout adContainer;

    public MyDpsBinding(View root) {
        super(root);
        grid = root.findViewById(R.id.grid);
        empty = root.findViewById(R.id.empty);
        adContainer = root.findViewById(R.id.ad_container);
    }

    public void setEmpty(boolean isEmpty) {
        // true shows the message; false removes it with GONE, so it takes no space.
        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        grid.setAdapter(adapter);
    }
}

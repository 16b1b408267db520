/*
 * Turns a layout resource id into the binding object that looks up that layout's views in an
 * already inflated root. Each call builds a new binding, and nothing is cached.
 */
package androidx.databinding;

import android.view.View;

import cute.love.dp.R;
import cute.love.dp.databinding.DpDetailsScreenBinding;

import dp.zone.common.databinding.ItemDetailsBinding;
import dp.zone.common.databinding.LocalItemDetailsBinding;
import dp.zone.common.databinding.MainBinding;
import dp.zone.common.databinding.MyDpsBinding;

/**
 * The app's layout-to-binding map, which the data-binding compiler would generate; written by hand
 * like the binding classes.
 */
class DataBinderMapperImpl {

    /**
     * Compares layoutId against each known layout in turn and wraps root in the matching binding.
     * An id that matches none throws IllegalArgumentException instead of returning null, so every
     * new layout needs its own line here.
     */
    static ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.activity_main) return new MainBinding(root);
        if (layoutId == R.layout.my_dps_screen) return new MyDpsBinding(root);
        if (layoutId == R.layout.item_details) return new ItemDetailsBinding(root);
        if (layoutId == R.layout.local_item_details) return new LocalItemDetailsBinding(root);
        if (layoutId == R.layout.dp_details_screen) return new DpDetailsScreenBinding(root);
        throw new IllegalArgumentException("No binding for layout " + layoutId);
    }
}

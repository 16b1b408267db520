/*
 * Looks up the details layout's toolbar, pager and banner once by id and keeps them in final
 * fields. Next to them it holds the item of the page on show, which the screen writes through
 * setDp and reads through getDp.
 */
package cute.love.dp.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import cute.love.dp.R;

import x6.DpItem;

/**
 * Binding of dp_details_screen; dp is the item of the current page.
 */
public class DpDetailsScreenBinding extends ViewDataBinding {

    public final Toolbar toolbar;
    public final ViewPager2 viewPager;
    public final RelativeLayout banner;
    /**
     * Null until the first setDp.
     */
    private DpItem dp;

    public DpDetailsScreenBinding(View root) {
        super(root);
        // A missing id leaves the field null, because findViewById does not throw.
        toolbar = root.findViewById(R.id.toolbar);
        viewPager = root.findViewById(R.id.view_pager);
        banner = root.findViewById(R.id.banner);
    }

    public DpItem getDp() {
        return dp;
    }

    public void setDp(DpItem dp) {
        this.dp = dp;
    }
}

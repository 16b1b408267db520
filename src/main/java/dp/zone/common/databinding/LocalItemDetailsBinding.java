/*
 * Looks up the local details layout's pager and ad container once by id. It also keeps a url that
 * the screen sets for the current page.
 */
package dp.zone.common.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cute.love.dp.R;

/**
 * Binding of local_item_details; url is the picture of the current page.
 */
public class LocalItemDetailsBinding extends ViewDataBinding {

    public final ViewPager2 pager;
    public final RelativeLayout adContainer;
    /**
     * Null until setUrl is called, and nothing here changes it when the pager moves.
     */
    private String url;

    public LocalItemDetailsBinding(View root) {
        super(root);
        pager = root.findViewById(R.id.pager);
        adContainer = root.findViewById(R.id.ad_container);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Passes the adapter straight to the ViewPager2, which pages through the adapter's items.
        pager.setAdapter(adapter);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

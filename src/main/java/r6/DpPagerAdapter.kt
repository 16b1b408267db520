/*
 * Feeds DpDetailsScreen's ViewPager2 with one item_page ImageView per item and loads each item's
 * url with Glide on bind.
 */
package r6

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cute.love.dp.R
import x6.DpItem

/**
 * DpDetailsScreen's pager: a full-screen picture per item.
 */
class DpPagerAdapter(private val context: Context, private val items: List<DpItem>) :
    RecyclerView.Adapter<DpPagerAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * The cast needs item_page's root to be an ImageView; otherwise it throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_page, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * An item whose url is empty gets null here, so Glide shows no picture on that page.
         */
        Glide.with(context).load(items[position].url.ifEmpty { null }).into(holder.image)
    }

    override fun getItemCount() = items.size
}

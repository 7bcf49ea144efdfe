/*
 * Feeds a ViewPager with image pages built from a list of ImagePath entries. For each page it
 * inflates the given layout and loads the image path with Glide behind a placeholder. The inflated
 * page view is itself the key object the pager tracks, which is why isViewFromObject compares it
 * with the view and destroyItem removes it directly. When clickable is set, tapping a page opens
 * ImageViewActivity at that page.
 */
package co.evdator.parinde.social.adapter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import co.evdator.parinde.util.ImageViewActivity
import co.evdator.parinde.util.api.Pojo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import es.dmoral.toasty.R
import java.util.ArrayList

class SlidingImageAdapter(
    private val context: Context,
    private val imageModelArrayList: ArrayList<Pojo.ImagePath>,
    private val layoutId: Int,
    private val clickable: Boolean
) : PagerAdapter() {
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return imageModelArrayList.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        // The layout is inflated unattached and then added by hand, so the returned view is the
        // same one the pager later passes back.
        val imageLayout = inflater.inflate(layoutId, view, false)
        val imageView = imageLayout.findViewById(R.id.image) as ImageView
        val options = RequestOptions()
            .placeholder(co.evdator.parinde.R.drawable.img_placholder)
        Glide.with(imageView.context).load(imageModelArrayList[position].imagePath)
            .apply(options).into(imageView)
        if (clickable)
            imageView.setOnClickListener {
                val intent = Intent(context, ImageViewActivity::class.java)
                intent.putExtra("position", position)
                // The whole list travels with the intent along with the tapped index, so the
                // viewer can page through every image.
                intent.putParcelableArrayListExtra("images", imageModelArrayList)
                context.startActivity(intent)
            }

        view.addView(imageLayout, 0)
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`

    }


    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
    /**
     * The adapter keeps no state of its own across recreation: nothing is saved, and restoreState
     * ignores what it receives.
     */
    override fun saveState(): Parcelable? {
        return null
    }

}

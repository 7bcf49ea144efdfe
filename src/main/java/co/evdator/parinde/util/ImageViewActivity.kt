/*
 * Shows a swipeable set of images. It starts on the "position" passed in the intent, taking images
 * from the "images" parcelable list extra. If that list is missing or empty, it loads the images
 * stored for the "chatRoomId" chat room instead. The pager gets a SlidingImageAdapter, and the
 * circle indicator follows its pages.
 */
package co.evdator.parinde.util

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import co.evdator.parinde.R
import co.evdator.parinde.social.adapter.SlidingImageAdapter
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper

import me.relex.circleindicator.CircleIndicator

class ImageViewActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_image_view

    @BindView(R.id.ivBack)
    lateinit var ivBack: ImageView

    @BindView(R.id.vpImages)
    lateinit var vpImages: ViewPager

    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView


    @BindView(R.id.indicator)
    lateinit var indicator: CircleIndicator


    private lateinit var mContext: Context
    private var imagePaths = ArrayList<Pojo.ImagePath>()
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate sets the layout and binds the @BindView fields used below.
        super.onCreate(savedInstanceState)
        mContext = this


        // getInt gives 0 for a missing key, but the !! throws when the intent has no extras at
        // all.
        position = intent?.extras?.getInt("position")!!
        println("$position position")
        var paths: List<Pojo.ImagePath> = ArrayList()
        try {
            // A missing "images" extra makes !! throw, which is caught and leaves paths empty so
            // the fallback below runs.
            paths = intent.getParcelableArrayListExtra("images")!!
        } catch (e: Exception) {

        }


        // Fall back to the images stored for the chat room
        if (paths.isEmpty()) {
            val chatroomId = intent?.extras?.getString("chatRoomId")
            // When no images were passed, "chatRoomId" must be present or !! throws.
            paths = DBOpenHelper(mContext).getChatImages(chatroomId!!)
        }

        imagePaths.addAll(paths)


        vpImages.adapter = SlidingImageAdapter(mContext, imagePaths, R.layout.slidingimages_layout1, false)
        vpImages.currentItem = position
        // Linked after the adapter is set, since the indicator takes its page count from it.
        indicator.setViewPager(vpImages)
        tvTitle.text = getString(R.string.images)
        setBackClickListener(ivBack)

    }



}

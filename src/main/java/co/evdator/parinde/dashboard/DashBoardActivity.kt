/*
 * Hosts the main five-tab screen: the social, chat, CME, quiz and profile fragments are swapped
 * into layoutContainer below a header that shows the user's profile picture and the current
 * module's title. onCreate loads the stored user into TempConstant.userData, builds the tabs and
 * registers their selection listener. switchModule then picks the starting tab from the intent's
 * "module" extra. Selecting a tab tints the icons, restyles the titles, replaces the fragment and
 * records its index in whichModule, which setUserData reads to restore the header title on resume.
 * A chat-only mute toggle keeps its state in the "mute" shared preference, and the shared curState
 * string routes back presses.
 */
package co.evdator.parinde.dashboard

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.OnClick

import co.evdator.parinde.R
import co.evdator.parinde.chat.ChatFragment
import co.evdator.parinde.cme.CMEFragment
import co.evdator.parinde.profile.ProfileActivity
import co.evdator.parinde.profile.ProfileFragment
import co.evdator.parinde.quiz.QuizFragment
import co.evdator.parinde.social.SocialFragment
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.animation.ViewAnimation
import co.evdator.parinde.util.database.DBOpenHelper
import co.evdator.parinde.util.validation.SharedPrefsUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout

class DashBoardActivity : BaseActivity() {


    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout

    @BindView(R.id.ivMuteChat)
    lateinit var ivMuteChat: ImageView

    @BindView(R.id.layoutContainer)
    lateinit var layoutContainer: LinearLayout

    @BindView(R.id.ivProfile)
    lateinit var ivProfile: ImageView

    @BindView(R.id.tvName)
    lateinit var tvName: TextView

    @BindView(R.id.layoutTop)
    lateinit var layoutTop: LinearLayout

    /**
     * Every color lookup and the DB helper use this, so it has to be assigned before initUserData
     * runs.
     */
    private lateinit var mContext: Context

    /**
     * Index 0 to 4 of the tab on screen, matching the order in which the tabs are added. It stays
     * 0 until the listener handles a selection, and setUserData and the first setCustomFont call
     * read it.
     */
    var whichModule: Int = 0
    /**
     * Stays true for 2000 ms after a first back press while curState is empty; a second press in
     * that window leaves the activity.
     */
    var doubleBackToExitPressedOnce = false


    override fun getContentView(): Int {
        return R.layout.activity_dash_board
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initUserData, which builds DBOpenHelper from mContext.
        this.mContext = this

        initUserData()
        // The tab listener is registered here, before switchModule runs, so the select() call in
        // the chat branch goes through onTabSelected.
        initComponent()

        switchModule(intent)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the user from the database and redraws the header each time the screen comes
        // back, so the header reflects the stored user. On first launch this repeats the read
        // already done in onCreate.
        initUserData()
        setUserData()

        // The stored value is read fresh on every resume, so the icon matches the preference even
        // if the preference changed while this screen was not in front.
        val mute = SharedPrefsUtils.getBooleanPreference(this, "mute", false)
        if (mute) {
            ivMuteChat!!.setImageResource(R.drawable.ic_mute)
        } else if (!mute) {
            ivMuteChat!!.setImageResource(R.drawable.ic_unmute)
        }

         TempConstant.inChatMessageActivity=false
    }

    /**
     * Reads the stored user through DBOpenHelper.user and publishes it in TempConstant.userData,
     * where setUserData takes the profile image from.
     */
    private fun initUserData() {

        val dbOpenHelper = DBOpenHelper(mContext!!)
        TempConstant.userData = dbOpenHelper.user

    }


    private fun initComponent() {

        // Tabs are added at the fixed positions 0 to 4. The when blocks in the listener,
        // setUserData, setCustomFont and switchModule all use these indexes, so reordering the
        // tabs here means changing every one of them.
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.social).setIcon(R.drawable.ic_social), 0)
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.chat).setIcon(R.drawable.ic_chat), 1)
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.cme).setIcon(R.drawable.ic_cme), 2)
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.quiz).setIcon(R.drawable.ic_quiz), 3)
        tabLayout!!.addTab(tabLayout!!.newTab().setText(R.string.profile).setIcon(R.drawable.ic_profile), 4)


        // Initial tint: white marks the active tab (Social, position 0) and color_02_1 marks the
        // others. After this, the listener keeps the tints in step by tinting on select and on
        // unselect.
        tabLayout!!.getTabAt(0)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
        tabLayout!!.getTabAt(1)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
        tabLayout!!.getTabAt(2)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
        tabLayout!!.getTabAt(3)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
        tabLayout!!.getTabAt(4)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)


        // Title text views of each tab inside the TabLayout's tab strip
        val vg = tabLayout!!.getChildAt(0) as LinearLayout
        // Assumes the strip's nth child is tab n's view, a LinearLayout whose child 1 is the title
        // TextView; the casts throw if the tab view is laid out differently.
        val vgTab = vg.getChildAt(0) as LinearLayout
        val tabChildsText = vgTab.getChildAt(1)
        val tabTextView = tabChildsText as TextView


        val vg1 = tabLayout!!.getChildAt(0) as LinearLayout
        val vgTab1 = vg1.getChildAt(1) as LinearLayout
        val tabChildsText1 = vgTab1.getChildAt(1)
        val tabTextView1 = tabChildsText1 as TextView


        val vg2 = tabLayout!!.getChildAt(0) as LinearLayout
        val vgTab2 = vg2.getChildAt(2) as LinearLayout
        val tabChildsText2 = vgTab2.getChildAt(1)
        val tabTextView2 = tabChildsText2 as TextView


        val vg3 = tabLayout!!.getChildAt(0) as LinearLayout
        val vgTab3 = vg3.getChildAt(3) as LinearLayout
        val tabChildsText3 = vgTab3.getChildAt(1)
        val tabTextView3 = tabChildsText3 as TextView


        val vg4 = tabLayout!!.getChildAt(0) as LinearLayout
        val vgTab4 = vg4.getChildAt(4) as LinearLayout
        val tabChildsText4= vgTab4.getChildAt(1)
        val tabTextView4 = tabChildsText4 as TextView


        // whichModule is still 0 at this point, so Social starts with the highlighted title.
        setCustomFont(tabTextView,tabTextView1,tabTextView2,tabTextView3,tabTextView4,whichModule)



        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Hidden on every selection and shown again only in the chat branch below.
                ivMuteChat!!.visibility = View.GONE
                // The newly selected icon turns white, and onTabUnselected returns the previous
                // icon to color_02_1.
                tab.icon?.setColorFilter(ContextCompat.getColor(mContext!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
                when (tab.position) {
                    0 -> {
                        showProfileBar()

                        // Each selection creates a new fragment instance, so a tab's fragment is
                        // rebuilt every time the user comes back to it.
                        replaceFragment(SocialFragment())
                        tvName!!.text = getString(R.string.social)

                    }
                    1 -> {
                        showProfileBar()
                        replaceFragment(ChatFragment())
                        ivMuteChat!!.visibility = View.VISIBLE
                        tvName!!.text = getString(R.string.chat)

                    }
                    2 -> {
                        showProfileBar()
                        replaceFragment(CMEFragment())
                        tvName!!.text = getString(R.string.cme)
                    }
                    3 -> {
                        showProfileBar()
                        replaceFragment(QuizFragment())
                        tvName!!.text = getString(R.string.quiz)
                    }
                    // Profile is the only tab that hides the header bar, leaving just the fragment
                    // and the tabs.
                    4 -> {
                        hideProfileBar()
                        replaceFragment(ProfileFragment())
                        tvName!!.text = getString(R.string.profile)

                    }
                }

                // Recorded so setUserData can restore this tab's title after onResume.
                whichModule = tab.position
                // For example, tab 3 (Quiz) sets all five titles to color_02_1 and then the fourth
                // title to white.
                setCustomFont(tabTextView,tabTextView1,tabTextView2,tabTextView3,tabTextView4,tab.position)
                // Animates the container that receives the fragment whose replace was just queued.
                ViewAnimation.fadeOutIn(layoutContainer!!)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                tab.icon?.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
            }

            // Left empty, so tapping the current tab neither recreates its fragment nor changes
            // the header.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // Fills the header with the title for whichModule and the picture of the user loaded in
        // initUserData.
        setUserData()

    }

    private fun setUserData() {

        // Maps the tab index to its title; any value outside 0 to 4 leaves the header text empty.
        val moduleTitle =    when (whichModule) {
            0 ->  getString(R.string.social)
            1 ->  getString(R.string.chat)
            2 ->  getString(R.string.cme)
            3 ->  getString(R.string.quiz)
            4 ->  getString(R.string.profile)
            else ->{""}
        }
        tvName!!.text = moduleTitle
        // The placeholder shows profile_bg_default until the image arrives, and the image is
        // center-cropped to fill ivProfile.
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.profile_bg_default)
                .transforms(CenterCrop())


        // Glide loads whatever profileImage holds, asynchronously, using the request manager tied
        // to ivProfile's context.
        Glide.with(ivProfile!!.context)
                .applyDefaultRequestOptions(requestOptions)
                .load(TempConstant.userData.profileImage)
                .into(ivProfile!!)
    }


    /**
     * Applies the Raleway font to all five tab titles and paints them all color_02_1, then paints
     * the title at whichPos white. Positions 0 to 4 map to tv1 to tv5; any other value leaves
     * every title unhighlighted.
     */
    private fun setCustomFont(tv1: TextView,tv2: TextView,tv3: TextView,tv4: TextView,tv5: TextView,whichPos:Int) {

        // The typeface is created from the asset on every call, which means on every tab change.
        val tf = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf")

        tv1.setTypeface(tf)
        tv2.setTypeface(tf)
        tv3.setTypeface(tf)
        tv4.setTypeface(tf)
        tv5.setTypeface(tf)
        tv1.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_02_1))
        tv2.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_02_1))
        tv3.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_02_1))
        tv4.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_02_1))
        tv5.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_02_1))


      when(whichPos){
          0->{
              tv1.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorWhite))

          }
          1->{
              tv2.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorWhite))

          }
          2->{
              tv3.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorWhite))

          }
          3->{
              tv4.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorWhite))

          }
          4->{
              tv5.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorWhite))

          }

      }


    }

    /**
     * Swaps the given fragment into layoutContainer and remembers it for onBackPressed. commit()
     * schedules the transaction instead of running it at once. No back stack entry is added, so
     * the back key never steps back to an earlier tab.
     */
    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.layoutContainer, fragment)
        fragmentTransaction.commit()
        // Assigned while the transaction is still pending, so curFragment can name a fragment that
        // is not yet attached.
        curFragment = fragment
    }


    /**
     * Set only by replaceFragment; onBackPressed casts it to SocialFragment when curState is
     * "social".
     */
    private lateinit var curFragment: Fragment


    /**
     * curState lives in the companion object, so other classes can set it to route the back key;
     * an empty value means the exit guard applies.
     */
    override fun onBackPressed() {

        // Press twice to exit. The first press sets the flag and shows a toast, and a second press
        // within 2000 ms calls super.onBackPressed. After 2000 ms the posted runnable clears the
        // flag. For example, presses 1.5 s apart exit, while presses 3 s apart only show the toast
        // twice.
        if(curState.length==0){
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }

            this.doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show()
            // Handler() binds to the looper of the calling thread, here the main thread, so the
            // reset runs on the UI thread.
            Handler().postDelayed({
                doubleBackToExitPressedOnce = false
            }, 2000)
        }else{
            // Any non-empty curState other than "social" makes the back key do nothing here.
            if(curState.equals("social")){


                (curFragment as SocialFragment).backPress()

            }
        }

    }


    /**
     * The avatar and the title both open ProfileActivity through openProfile.
     */
    @OnClick(R.id.ivProfile)
    internal fun ivProfileClicked() {
        openProfile()
    }

    @OnClick(R.id.tvName)
    internal fun tvNameClicked() {
        openProfile()
    }

    /**
     * Flips the stored "mute" flag and swaps the icon to match. onResume reads the same key, so
     * the icon stays in step when the screen returns.
     */
    @OnClick(R.id.ivMuteChat)
    internal fun ivMuteChatClicked() {
        var mute = SharedPrefsUtils.getBooleanPreference(this, "mute", false)
        mute = !mute
        SharedPrefsUtils.setBooleanPreference(this, "mute", mute)
        if (mute) {
            ivMuteChat!!.setImageResource(R.drawable.ic_mute)
        } else if (!mute) {
            ivMuteChat!!.setImageResource(R.drawable.ic_unmute)
        }
    }


    private fun openProfile() {

        val i = Intent(mContext, ProfileActivity::class.java)

        startActivity(i)

    }


    /**
     * Hides both the tab bar and the header; showNavigationBar restores both, while hideProfileBar
     * and showProfileBar touch only the header.
     */
    fun hideNavigationBar() {
        tabLayout!!.visibility = View.GONE
        layoutTop!!.visibility = View.GONE
    }

    fun showProfileBar() {
        layoutTop!!.visibility = View.VISIBLE
    }


    fun hideProfileBar() {
        layoutTop!!.visibility = View.GONE
    }
    fun showNavigationBar() {
        tabLayout!!.visibility = View.VISIBLE
        layoutTop!!.visibility = View.VISIBLE
    }

    /**
     * Chooses the starting tab from the intent's "module" extra. "chat" selects tab 1, while
     * "socialPost", any other value or a missing extra shows Social.
     */
    private fun switchModule(intent: Intent) {

        // Hidden first; only the chat branch makes it visible again.
        ivMuteChat!!.visibility = View.GONE;
        println(intent.getExtras()?.getString("module")+"modileeeeee")

        // A missing extras bundle or key yields "", which falls into the else branch.
        when (intent.getExtras()?.getString("module") ?:"") {


            "chat" -> {


                // Tints and restyles for tab 1 before select(); the listener repeats the same tint
                // and font work when select() fires it.
                tabLayout!!.getTabAt(0)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(1)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(2)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(3)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(4)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)


                val vg = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab = vg.getChildAt(0) as LinearLayout
                val tabChildsText = vgTab.getChildAt(1)
                val tabTextView = tabChildsText as TextView


                val vg1 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab1 = vg1.getChildAt(1) as LinearLayout
                val tabChildsText1 = vgTab1.getChildAt(1)
                val tabTextView1 = tabChildsText1 as TextView


                val vg2 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab2 = vg2.getChildAt(2) as LinearLayout
                val tabChildsText2 = vgTab2.getChildAt(1)
                val tabTextView2 = tabChildsText2 as TextView


                val vg3 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab3 = vg3.getChildAt(3) as LinearLayout
                val tabChildsText3 = vgTab3.getChildAt(1)
                val tabTextView3 = tabChildsText3 as TextView


                val vg4 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab4 = vg4.getChildAt(4) as LinearLayout
                val tabChildsText4= vgTab4.getChildAt(1)
                val tabTextView4 = tabChildsText4 as TextView


                setCustomFont(tabTextView,tabTextView1,tabTextView2,tabTextView3,tabTextView4,1)

                // Tab 0 became selected when the tabs were first added, so this is a real change
                // and onTabSelected runs. It replaces the fragment with ChatFragment, sets
                // whichModule to 1 and plays the fade.
                tabLayout!!.getTabAt(1)!!.select()
                ivMuteChat!!.visibility = View.VISIBLE
                tvName!!.text = getString(R.string.chat)
            }

            "socialPost" -> {


                // The same styling as the initial state set in initComponent, since Social is
                // already the selected tab.
                tabLayout!!.getTabAt(0)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(1)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(2)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(3)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(4)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)


                val vg = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab = vg.getChildAt(0) as LinearLayout
                val tabChildsText = vgTab.getChildAt(1)
                val tabTextView = tabChildsText as TextView


                val vg1 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab1 = vg1.getChildAt(1) as LinearLayout
                val tabChildsText1 = vgTab1.getChildAt(1)
                val tabTextView1 = tabChildsText1 as TextView


                val vg2 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab2 = vg2.getChildAt(2) as LinearLayout
                val tabChildsText2 = vgTab2.getChildAt(1)
                val tabTextView2 = tabChildsText2 as TextView


                val vg3 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab3 = vg3.getChildAt(3) as LinearLayout
                val tabChildsText3 = vgTab3.getChildAt(1)
                val tabTextView3 = tabChildsText3 as TextView


                val vg4 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab4 = vg4.getChildAt(4) as LinearLayout
                val tabChildsText4= vgTab4.getChildAt(1)
                val tabTextView4 = tabChildsText4 as TextView


                setCustomFont(tabTextView,tabTextView1,tabTextView2,tabTextView3,tabTextView4,0)
                // There is no select() call here, so the listener does not run. The fragment and
                // title are set directly, and whichModule stays at 0.
                replaceFragment(SocialFragment())
                tvName!!.text = getString(R.string.social)

            }
            else->{

                // Default start, also taken when the extra is missing; it does the same work as
                // the socialPost branch.
                tabLayout!!.getTabAt(0)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(1)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(2)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(3)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)
                tabLayout!!.getTabAt(4)!!.getIcon()!!.setColorFilter(ContextCompat.getColor(mContext!!, R.color.color_02_1), PorterDuff.Mode.SRC_IN)



                val vg = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab = vg.getChildAt(0) as LinearLayout
                val tabChildsText = vgTab.getChildAt(1)
                val tabTextView = tabChildsText as TextView


                val vg1 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab1 = vg1.getChildAt(1) as LinearLayout
                val tabChildsText1 = vgTab1.getChildAt(1)
                val tabTextView1 = tabChildsText1 as TextView


                val vg2 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab2 = vg2.getChildAt(2) as LinearLayout
                val tabChildsText2 = vgTab2.getChildAt(1)
                val tabTextView2 = tabChildsText2 as TextView


                val vg3 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab3 = vg3.getChildAt(3) as LinearLayout
                val tabChildsText3 = vgTab3.getChildAt(1)
                val tabTextView3 = tabChildsText3 as TextView


                val vg4 = tabLayout!!.getChildAt(0) as LinearLayout
                val vgTab4 = vg4.getChildAt(4) as LinearLayout
                val tabChildsText4= vgTab4.getChildAt(1)
                val tabTextView4 = tabChildsText4 as TextView


                setCustomFont(tabTextView,tabTextView1,tabTextView2,tabTextView3,tabTextView4,0)
                replaceFragment(SocialFragment())
                tvName!!.text = getString(R.string.social)

            }
        }

    }


    /**
     * Shared by all instances and readable from other classes; onBackPressed reads it to choose
     * between the exit guard and SocialFragment.backPress.
     */
    companion object {
        var curState = ""
    }
}

/*
 * Drives the dashboard under Robolectric and reads its visible state into one list, so each test
 * compares that list with what tab i should show. state() collects the title, the fragment in the
 * container, a mark per tab taken from its label and icon colours, the selected position, and
 * whether the mute icon and top bar are visible. selected(i) builds the expected list in the same
 * order. The tests cover tab taps, the module extra, the chat mute toggle, the two-second
 * back-to-exit window and the profile header.
 */
package co.evdator.parinde.dashboard

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.profile.*
import co.evdator.parinde.util.api.ParindeApiClient.Factory.getRetroRequestImage
import co.evdator.parinde.util.api.ParindeApiClient.Factory.getRetroRequestString
import co.evdator.parinde.util.validation.SharedPrefsUtils

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DashBoardActivityTest {
    private val names = listOf("Social", "Chat", "CME", "Quiz", "Profile")

    @Before
    fun setUp() {
        TestApp.start()
        // curState lives in the activity's companion, so it outlives each activity and is cleared
        // before every test.
        DashBoardActivity.curState = ""
    }

    /** Tab [i] selected: title, module, white tab (rest dimmed), selected position, mute only on Chat, top bar not on Profile. */
    private fun selected(i: Int) = listOf(names[i], names[i] + "Fragment", "-----".replaceRange(i, i + 1, "W"), i, i == 1, i != 4)

    /**
     * A tab is marked W when both its label colour and its icon's SRC_IN filter match white, "-"
     * when both match the dimmed colour, and "?" for any mix. With tab 2 selected the marks read
     * "--W--", which is what selected(2) builds with replaceRange(2, 3, "W"). Every label's text
     * is asserted on the way.
     */
    private fun DashBoardActivity.state(): List<Any> {
        val (white, dim) = listOf(R.color.colorWhite, R.color.color_02_1).map { ContextCompat.getColor(app, it) }
        val marks = (0 until 5).joinToString("") { i ->
            val text = (tab(i) as LinearLayout).getChildAt(1) as TextView
            val icon = tabLayout.getTabAt(i)!!.icon!!.colorFilter
            assertEquals(names[i], text.text.toString())
            listOf(white to "W", dim to "-").firstOrNull { (c, _) ->
                text.currentTextColor == c && icon == PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN) }?.second ?: "?"
        }
        return listOf(tvName.text.toString(), supportFragmentManager.findFragmentById(R.id.layoutContainer)!!.javaClass.simpleName,
                marks, tabLayout.selectedTabPosition, ivMuteChat.visibility == View.VISIBLE, layoutTop.visibility == View.VISIBLE)
    }

    @Test
    fun tabsShowTheirModuleTitleAndColours() {
        TestApp.signInAs("1")
        val dash = dashboard().get()
        assertEquals(selected(0), dash.state())
        // The order ends on tab 0, so the Social tab is checked again after leaving Profile, where
        // the top bar is hidden.
        for (i in listOf(1, 2, 3, 4, 0)) {
            dash.tab(i).tap()
            assertEquals(selected(i), dash.state())
        }
    }

    @Test
    fun moduleExtraOpensItsTab() {
        TestApp.signInAs("1")
        val chat = dashboard("chat").get()
        assertEquals(selected(1), chat.state())
        chat.tab(0).tap()
        assertEquals(selected(0), chat.state())
        // A module of socialPost, or no module at all, falls back to the first tab.
        for (module in listOf("socialPost", null)) assertEquals(selected(0), dashboard(module).get().state())
    }

    @Test
    fun chatMuteTogglePersistsAndShowsAgainOnResume() {
        TestApp.signInAs("1")
        val dash = dashboard().get()
        dash.tab(1).tap()
        dash.ivMuteChat.tap()
        assertTrue(SharedPrefsUtils.getBooleanPreference(app, "mute", false) && dash.ivMuteChat.showsRes(R.drawable.ic_mute))
        // A second dashboard opened on Chat must read the stored flag and show the muted icon.
        // Tapping it again, then pausing and resuming, must leave the flag false and the unmute
        // icon showing.
        val again = dashboard("chat")
        assertTrue(again.get().ivMuteChat.showsRes(R.drawable.ic_mute))
        again.get().ivMuteChat.tap()
        again.pause().resume()
        assertFalse(SharedPrefsUtils.getBooleanPreference(app, "mute", true) || !again.get().ivMuteChat.showsRes(R.drawable.ic_unmute))
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        TestApp.signInAs("1")
        val dash = dashboard().get()
        // The first press shows the hint, and waiting 2100 ms lets its window lapse, so the second
        // press only shows the hint again. After a 1900 ms wait the third press falls inside the
        // window and finishes the activity.
        for (wait in listOf(2100L, 1900L)) {
            ShadowToast.reset()
            dash.onBackPressed()
            assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast())
            assertFalse(dash.isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait))
        }
        dash.onBackPressed()
        assertTrue(dash.isFinishing)
    }

    @Test
    fun headerShowsStoredPictureAndOpensProfile() {
        val me = signInFresh()
        // The picture is uploaded through the API first, so the signed-in user has a stored image
        // path for the header to load.
        me.profileImage = api.updateProfileImage(getRetroRequestString("updateProfileImage"), getRetroRequestString(me.id),
                getRetroRequestImage("profileImage", picture())).blockingFirst().data
        TestApp.signIn(me)
        val dash = dashboard().get()
        TestApp.waitUntil { dash.ivProfile.loaded() }
        dash.ivProfile.tap()
        TestApp.follow(dash, ProfileActivity::class.java)
        dash.tvName.tap()
        // Both the picture and the name lead to ProfileActivity; the second tap is checked through
        // the next started intent.
        assertEquals(ProfileActivity::class.java.name, shadowOf(dash).nextStartedActivity.component!!.className)
    }
}

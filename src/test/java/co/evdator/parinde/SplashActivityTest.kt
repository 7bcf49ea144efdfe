/*
 * Checks where the splash screen sends the user. Each test starts the shared test app and may
 * store a signed-in user. It then builds the splash activity, lets main-looper time pass, and
 * reads the activity it started and its "check" extra.
 */
package co.evdator.parinde

import android.os.Looper

import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.login.LoginActivity

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() = TestApp.start()

    /**
     * Idling one second runs every task the splash posted that falls due in that time. The splash
     * must have finished itself, and the intent it started is returned, or null if none.
     */
    private fun nextScreenAfterSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().let { splash ->
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(splash.isFinishing)
        shadowOf(splash).nextStartedActivity
    }

    @Test
    fun withoutStoredUserOpensLogin() {
        val next = nextScreenAfterSplash()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("check", true))
    }

    @Test
    fun withStoredUserOpensDashboardWithSessionCheck() {
        TestApp.signInAs("1")
        val next = nextScreenAfterSplash()
        assertEquals(DashBoardActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("check", false))
    }
}

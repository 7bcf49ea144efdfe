package co.evdator.parinde

import android.app.Activity
import android.content.Intent
import android.os.Looper

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.internal.DebouncingOnClickListener

import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper

import com.google.firebase.provider.FirebaseInitProvider
import com.karumi.dexter.Dexter

import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubserver.StubServer

/**
 * What the tests share: the stub server, the host's part in starting Firebase, a signed-in user,
 * and waiting on the main looper for requests that run on Schedulers.io().
 */
object TestApp {
    val server: StubServer by lazy { StubServer.start() }

    /** Starts the server once per JVM and plays the host's part for Firebase's init provider. */
    fun start() {
        server
        TempConstant.userData = Pojo.UserData()
        TempConstant.quizQuestions.clear()
        TempConstant.cmeQuestions.clear()
        TempConstant.inChatMessageActivity = false
        // Library state as a new process has it: else earlier tests' screens get "chat" broadcasts, an
        // open permission request fails every later Dexter check, and a click whose re-enabling was still
        // queued at a test's end disables every later ButterKnife click.
        for ((type, name, value) in listOf(Triple(Dexter::class.java, "instance", null),
                Triple(LocalBroadcastManager::class.java, "mInstance", null), Triple(DebouncingOnClickListener::class.java, "enabled", true)))
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "co.evdator.parinde.firebaseinitprovider")
    }

    /** Pumps the main looper until [condition] holds, failing after ten seconds. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A pull to refresh as [layout] reports it, through its own refresh listener: Robolectric draws no
     * frames, so the spinner's animation, which ends in that call, never ends by itself. */
    fun pullToRefresh(layout: SwipeRefreshLayout) =
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                    .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** Stores [user] as the signed-in user, as a verified login does. */
    fun signIn(user: Pojo.UserData): Pojo.UserData {
        DBOpenHelper(RuntimeEnvironment.getApplication()).addUser(user)
        TempConstant.userData = user
        return user
    }

    /** Signs in as the stub server's seed user [id] (1 to 3 share college 1, 4 is in college 2). */
    fun signInAs(id: String): Pojo.UserData = signIn(ParindeApiClient.create(RuntimeEnvironment.getApplication())
            .getUserProfile("getUserProfile", id).blockingFirst().data)

    /** The next screen [activity] started, started in turn. */
    fun <T : Activity> follow(activity: Activity, type: Class<T>): T {
        val next: Intent = shadowOf(activity).nextStartedActivity ?: throw AssertionError("no activity started")
        if (next.component?.className != type.name) fail("started ${next.component?.className}, not ${type.name}")
        return Robolectric.buildActivity(type, next).setup().get()
    }
}

package co.evdator.parinde

import android.app.Activity
import android.content.Intent
import android.os.Looper

import butterknife.internal.DebouncingOnClickListener

import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper

import com.google.firebase.provider.FirebaseInitProvider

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
        // ButterKnife ignores clicks until a task it posts re-enables them; one left by an earlier test is dropped
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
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

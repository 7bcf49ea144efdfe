package co.evdator.parinde

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.platform.app.InstrumentationRegistry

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
import org.robolectric.shadows.ShadowDialog

import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.CompletableSubject

import java.awt.image.BufferedImage
import java.io.File
import java.lang.reflect.Proxy
import javax.imageio.ImageIO
import kotlin.random.Random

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
        ParindeApiClient.client = null
        gate = null
        RxJavaPlugins.reset()
        // The app's own client hook takes a client whose requests wait while a test holds them.
        val real = client
        ParindeApiClient.client = Proxy.newProxyInstance(ParindeApiClient::class.java.classLoader, arrayOf(ParindeApiClient::class.java)) { _, m, a ->
            m.invoke(real, *(a ?: emptyArray())).let { r -> gate?.let { (r as Observable<*>).delaySubscription(it.toObservable<Any>()) } ?: r }
        } as ParindeApiClient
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

    private var gate: CompletableSubject? = null

    /** Holds each request the app starts from now on until the returned call lets them go. */
    fun holdRequests(): () -> Unit {
        val held = CompletableSubject.create()
        gate = held
        return { gate = null; held.onComplete() }
    }

    /** Leaves [screen] and comes back, as a home press does, while its [held] request waits; then lets it go and waits
     * until its wait dialog is gone and touch is back (or until [done]), which a screen left stuck fails. */
    fun leaveAndReturn(screen: Activity, held: () -> Unit,
                       done: () -> Boolean = { screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 }) {
        val waiting = ShadowDialog.getLatestDialog()
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(screen); callActivityOnResume(screen) }
        held()
        waitUntil { done() && !waiting.isShowing && !ShadowDialog.getLatestDialog().isShowing }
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
    fun signInAs(id: String): Pojo.UserData = signIn(userOnServer(id))

    private val client get() = ParindeApiClient.create(RuntimeEnvironment.getApplication())

    /** The stub server's record of user [id], read with the app's own client. */
    fun userOnServer(id: String): Pojo.UserData = client.getUserProfile("getUserProfile", id).blockingFirst().data

    /** Registers a new user of college 1 on the stub server, under a number no test has used. */
    fun register(firstName: String, lastName: String, batch: String): Pojo.UserData {
        val p = listOf("addUser", firstName, lastName, batch, "1", "Cardiology", "+919" + String.format("%09d", Random.nextInt(1_000_000_000)),
                "A", "", "14", "x", "1.0").map { ParindeApiClient.getRetroRequestString(it) }
        return client.addUser(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11], null).blockingFirst().data
    }

    /** A small real PNG (named .mp4, it stands for a clip) in the device's public [dir], where the media picker looks. */
    fun mediaFile(dir: String, name: String): File = File(Environment.getExternalStoragePublicDirectory(dir).apply { mkdirs() }, name).apply {
        ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    /** The next screen [activity] started, started in turn. */
    fun <T : Activity> follow(activity: Activity, type: Class<T>): T {
        val next: Intent = shadowOf(activity).nextStartedActivity ?: throw AssertionError("no activity started")
        if (next.component?.className != type.name) fail("started ${next.component?.className}, not ${type.name}")
        return Robolectric.buildActivity(type, next).setup().get()
    }
}

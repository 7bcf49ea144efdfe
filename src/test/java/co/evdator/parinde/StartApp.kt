package co.evdator.parinde

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View

import co.evdator.parinde.login.LoginActivity
import co.evdator.parinde.login.VerifyOtpActivity

import java.io.File
import java.time.Duration

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): starts the stub server and the app's launcher activity as
 * Android does, follows the screens it opens, and writes target/start.png of the one it reaches.
 * With -Dlogin=<10-digit number> it then logs in on those screens with the OTP the server sent.
 * Not one of the tests; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        TestApp.start()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        val login = System.getProperty("login")
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, intent).setup().get()
            println("started ${type.name}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            if (login != null) when (screen) {
                is LoginActivity -> screen.etMobile.setText(login)
                is VerifyOtpActivity -> TestApp.server.otpFor("+91$login").forEachIndexed { i, digit ->
                    listOf(screen.etOtp1, screen.etOtp2, screen.etOtp3, screen.etOtp4)[i].setText(digit.toString())
                }
            }
            if (login != null && (screen is LoginActivity || screen is VerifyOtpActivity)) {
                screen.findViewById<View>(R.id.ivNext).performClick()
                TestApp.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
            }
            intent = shadowOf(screen).nextStartedActivity
        }
        val decor = screen!!.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start.png")
    }
}

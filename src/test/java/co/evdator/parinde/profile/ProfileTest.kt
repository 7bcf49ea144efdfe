/*
 * Drives the profile screens under Robolectric against the server TestApp starts, checking what
 * the profile tab, ProfileActivity and EditProfileActivity show, send and store. Most tests
 * register and sign in a new user, build the screen, tap its views, and feed each picker's answer
 * back through receiveResult. They then wait with TestApp.waitUntil for a toast before comparing
 * the server's copy of the user (TestApp.userOnServer) with the local one (DBOpenHelper). setUp
 * runs before every test, and restoreOut puts back the standard output that logOutWith redirects.
 */
package co.evdator.parinde.profile

import android.Manifest
import android.app.*
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.*
import android.widget.*

import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.*
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.login.LoginActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.api.ParindeApiClient
import co.evdator.parinde.util.api.Pojo
import co.evdator.parinde.util.database.DBOpenHelper

import com.anilokcun.uwmediapicker.UwMediaPicker
import com.anilokcun.uwmediapicker.ui.activity.UwMediaPickerActivity
import com.google.android.libraries.places.widget.AutocompleteActivity

import io.reactivex.plugins.RxJavaPlugins

import java.io.*
import java.time.Duration

import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*

// What the profile and dashboard tests share: a user of their own on the stub server, taps, pictures.
val app: Application get() = RuntimeEnvironment.getApplication()
/**
 * A getter with no backing field, so each read builds a new client from the application context.
 */
val api get() = ParindeApiClient.create(app)

/** Registers a new user of college 1 (batch "2015 - 2019", nothing else filled) and signs in as them. */
fun signInFresh(): Pojo.UserData = TestApp.signIn(TestApp.register("Kiran", "Das", "2015 - 2019"))

/**
 * Places "face.png" in the pictures media folder; the picker test expects this name as the
 * picker's first entry.
 */
fun picture(): File = TestApp.mediaFile(Environment.DIRECTORY_PICTURES, "face.png")

/**
 * performClick returns true only when a click listener ran, so this also fails on a view with
 * nothing attached. It then idles the main looper so work the listener posted has run before the
 * next line.
 */
fun View.tap() { assertTrue(performClick()); shadowOf(Looper.getMainLooper()).idle() }
/**
 * Null when no toast has been shown since the last reset.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/**
 * setup() takes the activity through create, start and resume. The controller is returned, not the
 * activity, so tests can call pause().resume() to make screens reload what they show.
 */
fun dashboard(module: String? = null): ActivityController<DashBoardActivity> = Robolectric.buildActivity(DashBoardActivity::class.java,
        Intent(app, DashBoardActivity::class.java).putExtra("check", true).putExtra("module", module)).setup()

/**
 * The TabLayout's first child is the strip that holds the tab views, so child i of it is the i-th
 * tab.
 */
fun DashBoardActivity.tab(i: Int): View = (tabLayout.getChildAt(0) as ViewGroup).getChildAt(i)
/**
 * Tab 4 opens the profile; the cast throws if the container holds any other fragment after the
 * tap.
 */
fun DashBoardActivity.profileTab(): ProfileFragment { tab(4).tap(); return supportFragmentManager.findFragmentById(R.id.layoutContainer) as ProfileFragment }
/**
 * The tests poll this after an upload until the image view holds a decoded bitmap.
 */
fun ImageView.loaded() = drawable is BitmapDrawable
/**
 * Compares the resource id the drawable was created from, so the radio icons can be told apart
 * without comparing pixels.
 */
fun ImageView.showsRes(id: Int) = shadowOf(drawable).createdFromResId == id
/** Usable again after a request: touch back on, wait dialog closed. */
fun Activity.settled() = window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 && !ShadowDialog.getLatestDialog().isShowing

/**
 * Every test here starts from TestApp.start() with storage permissions granted, so the picker can
 * list files without stopping at a permission request.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * The real standard output, taken when the test instance is built and before logOutWith
     * replaces it.
     */
    private val out = System.out

    @Before
    fun setUp() {
        TestApp.start()
        // curState is static on DashBoardActivity, so a value left by an earlier test would carry
        // into the next dashboard unless it is cleared here.
        DashBoardActivity.curState = ""
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun restoreOut() = System.setOut(out)

    /** Confirms logout on [logout]'s screen and checks the request went out, the data is gone and Login opens. */
    private fun logOutWith(logout: View, screen: Activity) {
        val log = ByteArrayOutputStream()
        // Autoflush is on, so each printed line reaches the buffer at once; the wait below polls
        // that buffer.
        System.setOut(PrintStream(log, true))
        logout.tap()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Do you want to log out?", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        // The logout request is confirmed only through this line in the printed log, because the
        // screen shows no toast for it.
        TestApp.waitUntil { log.toString().contains("action=userLogout -> success=1") }
        // A successful logout removes the whole local database file, and it clears the in-memory
        // user to an empty id.
        assertFalse(app.getDatabasePath("parinde.db").exists())
        assertEquals("", TempConstant.userData.id)
        assertTrue(screen.isFinishing)
        // The screen must be finishing and the activity it started must be LoginActivity.
        TestApp.follow(screen, LoginActivity::class.java)
    }

    @Test
    fun profileTabShowsUserTogglesOptionsAndSendsPickedPicture() {
        val me = signInFresh()
        val file = picture()
        val dash = dashboard().get()
        val profile = dash.profileTab()
        // The mobile number is taken from the registered user, because registration does not set
        // it by name.
        assertEquals(listOf("Kiran", "Das", me.mobile, "From batch 2015 - 2019", "Add more info about yourself"),
                listOf(profile.tvFirstName, profile.tvLastName, profile.tvNumber, profile.tvBatch, profile.tvDetails).map { it.text.toString() })

        // The loop checks the starting state without a tap (i = 0); after that, each tap on
        // ivDeleteOption flips the edit and camera icons together: hidden, shown, hidden, shown.
        // The one-second idle lets any delayed change settle before the check.
        for ((i, v) in listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE).withIndex()) {
            if (i > 0) profile.ivDeleteOption.tap()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(listOf(v, v), listOf(profile.ivEdit.visibility, profile.ivCamera.visibility))
        }

        profile.ivCamera.tap()
        val asked = shadowOf(dash).nextStartedActivityForResult.intent
        // The real picker activity is run with the intent the dashboard asked for. Its content
        // root has the file list as child 1 and the button that returns the choice as child 2.
        val picker = Robolectric.buildActivity(UwMediaPickerActivity::class.java, asked).setup().get()
        val root = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val list = root.getChildAt(1) as ListView
        assertEquals(file.name, list.adapter.getItem(0))
        shadowOf(list).performItemClick(0)
        root.getChildAt(2).tap()
        // The picker's own result code and intent go back to the dashboard, just as the system
        // would hand them over.
        shadowOf(dash).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        TestApp.waitUntil { toast() == "Profile image updated" }
        val url = TestApp.userOnServer(me.id).profileImage
        // The server stores an uploads URL, and the local database must hold the same string.
        assertTrue(url, url.startsWith("https://api.example:8080/uploads/"))
        assertEquals(url, DBOpenHelper(app).user.profileImage)
        assertTrue(dash.settled())
        TestApp.waitUntil { profile.ivProfile.loaded() }
    }

    @Test
    fun profileActivityShowsUserSendsPickerAnswerAndLogsOut() {
        val me = signInFresh()
        val screen = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals(listOf("Kiran", "Das", "From batch 2015 - 2019", "Add more info about yourself"),
                listOf(screen.tvFirstName, screen.tvLastName, screen.tvBatch, screen.tvDetails).map { it.text.toString() })
        // The options tap comes first so the camera icon is shown before it is tapped.
        screen.ivDeleteOption.tap()
        screen.ivCamera.tap()
        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals(UwMediaPickerActivity::class.java.name, asked.intent.component!!.className)
        // The picker is skipped here: the result is built by hand, with the file path in a
        // one-element array under the picker's result key.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                Intent().putExtra(UwMediaPicker.UwMediaPickerResultKey, arrayOf(picture().absolutePath)))
        TestApp.waitUntil { toast() == "Profile image updated" }
        assertEquals(TestApp.userOnServer(me.id).profileImage, DBOpenHelper(app).user.profileImage)
        assertTrue(screen.settled())
        TestApp.waitUntil { screen.ivProfile.loaded() }
        logOutWith(screen.findViewById(R.id.ivLogout), screen)
    }

    @Test
    fun detailsLineIsComposedFromStoredUser() {
        // A user with only an id and names, so each call to details below controls every field
        // that feeds the details line.
        val user = TestApp.signIn(Pojo.UserData(id = "900", firstName = "A", lastName = "B"))
        val dash = dashboard()
        val profile = dash.get().profileTab()
        // Writes the fields to the database and then pauses and resumes the dashboard, because the
        // fragment reads the stored user again when it resumes.
        fun details(edu: String, pursuing: String, status: String, city: String, about: String): String {
            user.highestEducation = edu; user.currentlyPursuing = pursuing; user.workingStatus = status
            user.city = city; user.about = about
            DBOpenHelper(app).updateUser(user)
            dash.pause().resume()
            return profile.tvDetails.text.toString()
        }
        // Status "0" adds "Practicing in <city>", and the about text follows after a newline.
        assertEquals("Completed MBBS Currently Pursuing MD Practicing in Pune \nHello.", details("MBBS", "MD", "0", "Pune", "Hello."))
        // Status "1" gives "Working in". With no education, pursuing or about text, only the
        // location part is left, keeping its leading space.
        assertEquals(" Working in Pune", details("", "", "1", "Pune", ""))
        // With no status and no city the location part is dropped, and education and about remain.
        assertEquals("Completed MBBS \nHello.", details("MBBS", "", "", "", "Hello."))
        // When every part is empty, the prompt text is shown even though the status is "2".
        assertEquals("Add more info about yourself", details("", "", "2", "", ""))
    }

    @Test
    fun editProfileFillsPickersAndSavesToServerStoreAndProfile() {
        val me = signInFresh()
        val dashboard = dashboard()
        val profile = dashboard.get().profileTab()
        // The options tap shows the edit icon, which opens EditProfileActivity.
        profile.ivDeleteOption.tap()
        profile.ivEdit.tap()
        val edit = TestApp.follow(dashboard.get(), EditProfileActivity::class.java)
        // The education picker shows "Select" until a choice is made; city and about start empty
        // for a new user.
        assertEquals(listOf("Kiran", "Das", "2015 - 2019", "Select", "", ""),
                listOf(edit.etFirstName, edit.etLastName, edit.tvBatch, edit.tvEduDMSCH, edit.etCity, edit.etAbout).map { it.text.toString() })

        fun pick(field: TextView, title: String, row: Int) {
            field.tap()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(title, dialog.findViewById<TextView>(R.id.tvDialogTitle).text)
            val rows = dialog.findViewById<RecyclerView>(R.id.rvDialogList)
            // A RecyclerView inside a dialog gets no layout pass here, so it is measured and laid
            // out by hand to create the row holders.
            rows.measure(0, 0); rows.layout(0, 0, 500, 2000)
            rows.findViewHolderForAdapterPosition(row)!!.itemView.tap()
            assertFalse(dialog.isShowing)
        }
        // Row 2 of the batch list and row 0 of the education list give the two values checked
        // below.
        pick(edit.tvBatch, "Select Batch", 2)
        pick(edit.tvEduDMSCH, "Select Education", 0)
        assertEquals(listOf("1992 - 1996", "1990 - 1994"), listOf(edit.tvBatch.text, edit.tvEduDMSCH.text).map { it.toString() })

        // Tapping the "Practicing" label fills its radio icon; tapping the working icon then moves
        // the fill, so only one is filled at a time.
        edit.findViewById<View>(R.id.tvPracticing).tap()
        assertTrue(edit.ivPracticing.showsRes(R.drawable.ic_radio_fill) && edit.ivWorking.showsRes(R.drawable.ic_radio_hollow))
        edit.ivWorking.tap()
        assertTrue(edit.ivPracticing.showsRes(R.drawable.ic_radio_hollow) && edit.ivWorking.showsRes(R.drawable.ic_radio_fill))

        edit.etCity.tap()
        val asked = shadowOf(edit).nextStartedActivityForResult.intent
        // Tapping the city field starts the Places autocomplete activity for a result. Its form
        // takes the text in child 0, and child 1 returns it.
        val places = Robolectric.buildActivity(AutocompleteActivity::class.java, asked).setup().get()
        val form = places.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as TextView).text = "Nashik"
        form.getChildAt(1).tap()
        shadowOf(edit).receiveResult(asked, shadowOf(places).resultCode, shadowOf(places).resultIntent)
        assertEquals("Nashik", edit.etCity.text.toString())

        edit.etHighestEducation.setText("MBBS")
        edit.etCurrentlyPursuing.setText("MS")
        edit.etAbout.setText("Surgeon.")
        edit.findViewById<View>(R.id.ivSave).tap()
        TestApp.waitUntil { toast() == "Profile updated successfully" }
        assertTrue(edit.settled())
        // The server and the local store must hold the same saved values. Working status is "1"
        // because "working" was the last choice.
        for (u in listOf(TestApp.userOnServer(me.id), DBOpenHelper(app).user)) {
            assertEquals(listOf("Kiran", "1992 - 1996", "1990 - 1994", "MBBS", "MS", "1", "Nashik", "Surgeon."),
                    listOf(u.firstName, u.batch, u.educationAtDMSCH, u.highestEducation, u.currentlyPursuing, u.workingStatus, u.city, u.about))
        }
        // Resuming the dashboard makes the profile tab show the edited user without restarting it.
        dashboard.pause().resume()
        assertEquals("From batch 1992 - 1996", profile.tvBatch.text.toString())
        assertEquals("Completed MBBS Currently Pursuing MS Working in Nashik \nSurgeon.", profile.tvDetails.text.toString())
    }

    @Test
    fun editProfileNamesFirstMissingFieldInCodeOrderAndKeepsUserOnRefusal() {
        // A user the server does not know, with every field empty, so each check in the save
        // action fails in turn.
        TestApp.signIn(Pojo.UserData(id = "901"))
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val save = edit.findViewById<View>(R.id.ivSave)
        // The order of this list is the order in which save tests the fields. The working-status
        // check comes before the currently-pursuing check.
        val steps = listOf<Pair<String, () -> Unit>>(
                "Please enter f name" to { edit.etFirstName.setText("Ana") },
                "Please enter l name" to { edit.etLastName.setText("Roy") },
                "Please enter highest education" to { edit.etHighestEducation.setText("MBBS") },
                "Please enter working status" to { edit.ivPracticing.tap() },
                "Please enter currently pursuing" to { edit.etCurrentlyPursuing.setText("MD") },
                "Please enter city" to { edit.etCity.setText("Goa") },
                "Please enter about" to { edit.etAbout.setText("Hi") })
        // Each round taps save, expects the message for the first field still empty, then fills
        // that field so the next round reaches the next check.
        for ((message, fill) in steps) {
            save.tap()
            assertEquals(message, toast())
            fill()
        }
        save.tap()
        TestApp.waitUntil { toast() == "User not found" }
        assertTrue(edit.settled())
        // When the server refuses the save, the local user keeps its empty first name.
        assertEquals("", DBOpenHelper(app).user.firstName)
    }

    @Test
    fun savingLeftMidRequestIsStoredOnReturnWithNoEducationPickedAndAnUploadLeftWithTheScreenIsDropped() {
        val me = signInFresh()
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        edit.etHighestEducation.setText("MBBS")
        edit.ivPracticing.tap()
        listOf(edit.etCurrentlyPursuing, edit.etCity, edit.etAbout).forEach { it.setText("x") }
        // Requests are held back until the returned function is called; leaveAndReturn is given
        // that function along with the screen.
        val held = TestApp.holdRequests()
        edit.findViewById<View>(R.id.ivSave).tap()
        TestApp.leaveAndReturn(edit, held)
        // No education was picked, so the saved educationAtDMSCH stays empty, both locally and on
        // the server.
        assertEquals(listOf("MBBS", ""), DBOpenHelper(app).user.let { listOf(it.highestEducation, it.educationAtDMSCH) })
        assertEquals("", TestApp.userOnServer(me.id).educationAtDMSCH)

        val dash = dashboard()
        val profile = dash.get().profileTab()
        profile.ivDeleteOption.tap()
        profile.ivCamera.tap()
        val crashes = mutableListOf<Throwable>()
        // Errors that RxJava cannot deliver go to this handler instead of being thrown, so a reply
        // that arrives after the screen is gone would show up in the list.
        RxJavaPlugins.setErrorHandler { crashes += it }
        val upload = TestApp.holdRequests()
        shadowOf(dash.get()).receiveResult(shadowOf(dash.get()).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra(UwMediaPicker.UwMediaPickerResultKey, arrayOf(picture().absolutePath)))
        // The dashboard is destroyed while the upload is still held; only then is the request let
        // through.
        dash.pause().stop().destroy()
        upload()
        repeat(100) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } // a reply would come now, with no activity
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun logoutFromProfileTabAsksThenClearsEverythingAndSplashOpensLogin() {
        val me = signInFresh()
        // A notification is posted first, so the test can show that logging out removes it.
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel("t", "t", NotificationManager.IMPORTANCE_DEFAULT))
        nm.notify(7, NotificationCompat.Builder(app, "t").setSmallIcon(R.drawable.ic_notification).build())
        val dash = dashboard().get()
        val logout = dash.profileTab().view!!.findViewById<View>(R.id.ivLogout)
        logout.tap()
        // Cancelling the dialog must leave the same user stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).tap()
        assertEquals(me.id, DBOpenHelper(app).user.id)

        logOutWith(logout, dash)
        assertEquals(0, shadowOf(nm).allNotifications.size)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // After logout the splash screen finds no stored user and, once its delay has passed,
        // starts LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}

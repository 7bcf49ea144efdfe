/*
 * Walks the sign-in screens as a user would. LoginActivity asks TestApp.server for an OTP, and
 * VerifyOtpActivity checks the four digits and then opens either the dashboard for a known number
 * or RegisterActivity for a new one. RegisterActivity takes a college, passing year and speciality
 * from picker dialogs. Helpers type into views, click and idle the looper, and wait for the next
 * started activity before TestApp.follow moves on to it. The first tests walk whole flows; the
 * later ones pin the rules those flows rest on: number checks, wrong codes, OTP box focus, field
 * order, and screens left while a request runs.
 */
package co.evdator.parinde.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.evdator.parinde.R
import co.evdator.parinde.TestApp
import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.util.database.DBOpenHelper

import java.util.Calendar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {

    @Before
    fun setUp() = TestApp.start()

    /** A 10-digit number no test has used yet (starts with 7, so it passes the first-digit check). */
    private fun newNumber() = "7" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')

    /** A click as the user makes it; the looper runs so ButterKnife's debouncer lets the next one through. */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clears earlier toasts first, so a null result means the action showed none.
     */
    private fun toastAfter(action: () -> Unit): String? {
        ShadowToast.reset()
        action()
        return ShadowToast.getTextOfLatestToast()?.toString()
    }

    /**
     * Polls with peek, which leaves the started intent in place so follow or the test can still
     * read it.
     */
    private fun waitForNextScreen(activity: Activity) =
            TestApp.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

    /**
     * The number goes straight into the field, then the next arrow is clicked.
     */
    private fun login(number: String): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.etMobile).setText(number)
        click(this, R.id.ivNext)
    }

    private fun verifyScreenFor(number: String): VerifyOtpActivity {
        val login = login(number)
        waitForNextScreen(login)
        return TestApp.follow(login, VerifyOtpActivity::class.java)
    }

    /**
     * Indices 0 to 3 map to the four OTP boxes in order.
     */
    private fun box(verify: Activity, i: Int) = verify.findViewById<EditText>(listOf(R.id.etOtp1, R.id.etOtp2, R.id.etOtp3, R.id.etOtp4)[i])

    /**
     * single fails the test unless exactly one box holds the focus.
     */
    private fun focused(verify: Activity) = (0..3).single { box(verify, it).isFocused }

    /** Types [text] into whichever box has the focus, as the keyboard does. */
    private fun type(verify: Activity, text: String) = box(verify, focused(verify)).append(text)

    private fun enterCodeAndNext(verify: Activity, code: String) {
        // Focus starts at the first box and each digit goes into whichever box has focus, so the
        // code lands in all four boxes only if focus moves on after every digit.
        box(verify, 0).requestFocus()
        code.forEach { type(verify, it.toString()) }
        click(verify, R.id.ivNext)
    }

    /** Opens the picker behind [id], lays out all its rows, taps the one reading [choice]; returns the rows' texts. */
    private fun pick(register: Activity, id: Int, choice: String): List<String> {
        click(register, id)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvDialogList)
        // RecyclerView only creates child views for rows that fit, so a 100000 px tall layout
        // turns every row into a child; for the year picker that is one row per year from 1980.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100_000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100_000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        // first throws if no row reads choice.
        rows.first { it.text == choice }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return rows.map { it.text.toString() }
    }

    /** The screen asks for the lists silently on opening; a user waits for them before picking. */
    private fun waitForLists(register: RegisterActivity) = register.also {
        // collegeData is private, so it is read by reflection; the screen counts as ready once
        // that list is non-empty.
        val colleges = RegisterActivity::class.java.getDeclaredField("collegeData").apply { isAccessible = true }
        TestApp.waitUntil { (colleges.get(register) as List<*>).isNotEmpty() }
    }

    // ---- the jobs

    @Test
    fun loginRequestsOtpAndOpensVerifyWithFullNumber() {
        val number = newNumber()
        val login = login(number)
        waitForNextScreen(login)
        val next = shadowOf(login).nextStartedActivity
        assertEquals(VerifyOtpActivity::class.java.name, next.component!!.className)
        assertEquals("+91$number", next.getStringExtra("mobileNumber"))
        // The server keeps the code it sent for each full number, and that code must be exactly
        // four digits.
        assertTrue(TestApp.server.otpFor("+91$number")!!.matches(Regex("\\d{4}")))
    }

    @Test
    fun rightCodeOfRegisteredNumberStoresUserAndOpensDashboard() {
        // 9800000002 is a registered number that the server knows as user 2, Vikram Shah of
        // college 1.
        val verify = verifyScreenFor("9800000002")
        enterCodeAndNext(verify, TestApp.server.otpFor("+919800000002")!!)
        waitForNextScreen(verify)
        TestApp.follow(verify, DashBoardActivity::class.java)
        val stored = DBOpenHelper(verify).user
        assertEquals(listOf("2", "Vikram", "Shah", "+919800000002", "1"),
                listOf(stored.id, stored.firstName, stored.lastName, stored.mobile, stored.collegeId))
    }

    @Test
    fun newNumberRegistersWithServerListsAndOpensDashboard() {
        val number = newNumber()
        val verify = verifyScreenFor(number)
        enterCodeAndNext(verify, TestApp.server.otpFor("+91$number")!!)
        waitForNextScreen(verify)
        assertEquals("+91$number", shadowOf(verify).peekNextStartedActivity().getStringExtra("mobileNumber"))
        // The new number is handed on to registration in the mobileNumber extra.
        val register = waitForLists(TestApp.follow(verify, RegisterActivity::class.java))

        register.findViewById<EditText>(R.id.etFirstName).setText("Nisha")
        register.findViewById<EditText>(R.id.etLastName).setText("Pillai")
        // Lakeside is the second college listed and is stored below as collegeId 2.
        assertEquals(listOf("Northfield Medical College", "Lakeside Institute of Medical Sciences"),
                pick(register, R.id.tvCollege, "Lakeside Institute of Medical Sciences"))
        val years = pick(register, R.id.tvBatch, "2015")
        // The year picker offers every year from 1980 to the current one.
        assertEquals((1980..Calendar.getInstance()[Calendar.YEAR]).map { it.toString() }, years)
        assertEquals(listOf("General Medicine", "Paediatrics", "Cardiology", "Orthopaedics", "Dermatology"),
                pick(register, R.id.tvSpeciality, "Cardiology"))
        click(register, R.id.ivRegister)
        waitForNextScreen(register)
        TestApp.follow(register, DashBoardActivity::class.java)

        val stored = DBOpenHelper(register).user
        assertTrue(stored.id.isNotEmpty())
        assertEquals(listOf("Nisha", "Pillai", "+91$number", "2", "2015"),
                listOf(stored.firstName, stored.lastName, stored.mobile, stored.collegeId, stored.batch))
    }

    // ---- the rules they rest on

    @Test
    fun screensLeftWhileTheirRequestRunsFinishItOnReturn() {
        val number = newNumber()
        // Each hold keeps a request pending while the test leaves the screen and comes back. The
        // screen must still move on once the request completes: login to verify, verify to
        // registration, and registration to the dashboard.
        var held = TestApp.holdRequests()
        val login = login(number)
        TestApp.leaveAndReturn(login, held)
        val verify = TestApp.follow(login, VerifyOtpActivity::class.java)
        held = TestApp.holdRequests()
        enterCodeAndNext(verify, TestApp.server.otpFor("+91$number")!!)
        TestApp.leaveAndReturn(verify, held)
        val register = waitForLists(TestApp.follow(verify, RegisterActivity::class.java))
        register.findViewById<EditText>(R.id.etFirstName).setText("Nisha")
        register.findViewById<EditText>(R.id.etLastName).setText("Pillai")
        // Picks the first entry of the college and year lists.
        for ((id, choice) in listOf(R.id.tvCollege to "Northfield Medical College", R.id.tvBatch to "1980", R.id.tvSpeciality to "Cardiology"))
            pick(register, id, choice)
        held = TestApp.holdRequests()
        click(register, R.id.ivRegister)
        TestApp.leaveAndReturn(register, held) { shadowOf(register).peekNextStartedActivity() != null } // success leaves touch off: the screen goes
        TestApp.follow(register, DashBoardActivity::class.java)
    }

    @Test
    fun numberChecksRejectBadNumbersBeforeAnyRequest() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val mobile = login.findViewById<EditText>(R.id.etMobile)
        // Empty, five-digit and three-digit numbers get the length message; ten digits starting
        // with 0 or 5 get the first-digit message.
        for ((number, message) in listOf(
                "" to "Please enter proper mobile number",
                "98765" to "Please enter proper mobile number",
                "512" to "Please enter proper mobile number",
                "0123456789" to "Please enter proper mobile number cannot start with 12345",
                "5987654321" to "Please enter proper mobile number cannot start with 12345")) {
            mobile.setText(number)
            // The number doubles as the assertion's failure message, and the server must hold no
            // code for it afterwards.
            assertEquals(number, message, toastAfter { click(login, R.id.ivNext) })
            assertNull(TestApp.server.otpFor("+91$number"))
        }
        // None of the rejected numbers leads to the verify screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun wrongCodeShowsServerMessageAndStays() {
        val number = newNumber()
        val verify = verifyScreenFor(number)
        // Adding 1 mod 10 changes every digit, so "0939" becomes "1040" and cannot match.
        val wrong = TestApp.server.otpFor("+91$number")!!.map { ((it - '0' + 1) % 10).toString() }.joinToString("")
        ShadowToast.reset()
        enterCodeAndNext(verify, wrong)
        // The server's answer arrives asynchronously, so the test waits for a toast before reading
        // it.
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(verify).nextStartedActivity)
    }

    @Test
    fun otpBoxesTakeOneDigitAndMoveFocus() {
        // Built directly with a number extra, so no request is needed to reach the boxes.
        val verify = Robolectric.buildActivity(VerifyOtpActivity::class.java,
                Intent().putExtra("mobileNumber", "+91${newNumber()}")).setup().get()
        fun focused() = focused(verify)
        box(verify, 0).requestFocus()
        type(verify, "1"); assertEquals(1, focused())
        type(verify, "27"); assertEquals(2, focused())          // a paste keeps its first digit
        type(verify, "3"); assertEquals(3, focused())
        type(verify, "4"); assertEquals(3, focused())           // the last box keeps the focus
        type(verify, "8")                                       // a new digit replaces the old one
        // Only the 2 of the pasted "27" stays in box 1, and the 8 replaced the 4 in the last box.
        assertEquals(listOf("1", "2", "3", "8"), (0..3).map { box(verify, it).text.toString() })

        box(verify, 3).text.clear(); assertEquals(2, focused()) // deleting a digit moves back
        box(verify, 3).requestFocus()
        box(verify, 3).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals(2, focused())                              // backspace on an empty box moves back
        box(verify, 0).apply { text.clear(); requestFocus() }
        box(verify, 0).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals(0, focused())                              // the first box has nowhere to go
    }

    @Test
    fun registrationChecksFieldsInOrderAndBackReturnsToLogin() {
        // Started directly with a number extra and held until the lists arrive, so only the field
        // checks can block registration.
        val register = waitForLists(Robolectric.buildActivity(RegisterActivity::class.java,
                Intent().putExtra("mobileNumber", "+91${newNumber()}")).setup().get())
        fun message() = toastAfter { click(register, R.id.ivRegister) }
        // A name of spaces counts as empty. Each later message appears only once the fields before
        // it pass, which fixes the order of the checks.
        register.findViewById<EditText>(R.id.etFirstName).setText("   ")
        assertEquals("Please enter a valid first name", message())
        register.findViewById<EditText>(R.id.etFirstName).setText("Nisha")
        assertEquals("Please enter a valid last name", message())
        register.findViewById<EditText>(R.id.etLastName).setText("Pillai")
        assertEquals("Please select a College", message())
        pick(register, R.id.tvCollege, "Northfield Medical College")
        assertEquals("Please select a Passing Year", message())
        pick(register, R.id.tvBatch, "1980")
        assertEquals("Please select a Speciality", message())
        // With the speciality still unset, nothing was started.
        assertNull(shadowOf(register).nextStartedActivity)

        click(register, R.id.ivBack)
        // Back starts LoginActivity and finishes the registration screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        assertTrue(register.isFinishing)
    }
}

/*
 * Launch screen that starts Crashlytics through Fabric, logs the Firebase instance ID token, and
 * loads the stored user from the local database into TempConstant.userData. After one second it
 * opens either login or the dashboard. The user must be loaded before that delayed step runs,
 * because the choice reads userData.id. The token request is asynchronous, and its result only
 * goes to the log.
 */
package co.evdator.parinde

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log

import co.evdator.parinde.dashboard.DashBoardActivity
import co.evdator.parinde.login.LoginActivity
import co.evdator.parinde.util.BaseActivity
import co.evdator.parinde.util.TempConstant
import co.evdator.parinde.util.database.DBOpenHelper

import com.crashlytics.android.Crashlytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId

import io.fabric.sdk.android.Fabric

class SplashActivity : BaseActivity() {
    private lateinit var mContext: Context
    override fun getContentView(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext=this
        Fabric.with(this, Crashlytics())
        val TAG = "InstanceId"
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w(TAG, "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    val token = task.result?.token

                    Log.d(TAG, token)
                })

        // Runs synchronously before postDelayed is scheduled, so userData is already set when the
        // one-second callback reads it.
        initUserData()

        Handler().postDelayed({
            lateinit var intent: Intent
            // An empty id opens LoginActivity with check=false; any other id opens
            // DashBoardActivity with check=true.
            if (TempConstant.userData.id.isEmpty()) {
                intent=Intent(mContext,LoginActivity::class.java)
                intent.putExtra("check",false)
            }
            else{
                intent=Intent(mContext,DashBoardActivity::class.java)
                intent.putExtra("check",true)
            }

            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }, 1000)

    }

    // fetches userData
    private fun initUserData() {
        val dbOpenHelper = DBOpenHelper(mContext)
        TempConstant.userData = dbOpenHelper.user
    }

}

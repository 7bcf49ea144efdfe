/*
 * Base for the app's activities: each subclass supplies a layout id, and onCreate sets that layout
 * and binds ButterKnife views, so subclasses can use bound fields after super.onCreate. When the
 * intent carries "check" set to true and no user id is held, it restarts the app at
 * SplashActivity.
 */
package co.evdator.parinde.util

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import co.evdator.parinde.SplashActivity

abstract class BaseActivity : AppCompatActivity() {
    abstract fun getContentView(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        // Must follow setContentView, since binding looks up views in the inflated layout.
        ButterKnife.bind(this)

        System.out.println(intent.hashCode())
        System.out.println(intent.hashCode())

        // Restart from the splash screen when the user session is missing
        if (intent.extras != null && intent.extras!!.getBoolean("check", false)) {
            if (TempConstant.userData.id == null || TempConstant.userData.id!!.isEmpty()) {
                // Finishing does not stop onCreate, so subclass code after super.onCreate still
                // runs.
                finishAffinity()
                startActivity(Intent(this, SplashActivity::class.java))
            }
        }

    }


    fun setBackClickListener(view: View) {
        view.setOnClickListener {
            onBackPressed()
        }
    }

}

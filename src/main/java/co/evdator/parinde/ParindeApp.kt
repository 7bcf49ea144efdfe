/*
 * Application subclass whose onCreate, configuration-change and low-memory callbacks only pass
 * through to the default Application handling.
 */
package co.evdator.parinde

import android.app.Application
import android.content.res.Configuration

class ParindeApp :  Application() {
    override fun onCreate() {
        super.onCreate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }
}

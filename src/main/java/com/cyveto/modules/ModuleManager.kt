/*
 * Fans each lifecycle callback out to every registered module in registration order, while itself
 * implementing the same LifecycleModule interface. The module list lives in a process-wide
 * singleton, so modules added through any ModuleBuilder accumulate there, and nothing here removes
 * them. A module added after onInit has run does not receive that call.
 */
package com.cyveto.modules

import android.content.Context

object ModuleManager : LifecycleModule {
    val modules = ArrayList<LifecycleModule>()

    fun addModule(bean: LifecycleModule) {
        // No duplicate check: adding the same instance twice makes it receive each callback twice.
        modules.add(bean)
    }

    override fun onInit(context: Context) {
        for (module in modules) module.onInit(context)
    }

    override fun onCreate() {
        for (module in modules) module.onCreate()
    }

    override fun onStart() {
        for (module in modules) module.onStart()
    }

    override fun onResume() {
        for (module in modules) module.onResume()
    }

    override fun onPause() {
        for (module in modules) module.onPause()
    }

    override fun onStop() {
        for (module in modules) module.onStop()
    }

    override fun onDestroy() {
        for (module in modules) module.onDestroy()
    }

    override fun onLowMemory() {
        for (module in modules) module.onLowMemory()
    }

    override fun onTrimMemory() {
        for (module in modules) module.onTrimMemory()
    }

    override fun onBackPressed() {
        for (module in modules) module.onBackPressed()
    }

    override fun onNewIntent() {
        for (module in modules) module.onNewIntent()
    }

    override fun onRelease() {
        for (module in modules) module.onRelease()
    }
}

/*
 * Queues modules into the shared ModuleManager singleton; build then runs onInit on every
 * registered module and returns that singleton.
 */
package com.cyveto.modules

import android.content.Context

class ModuleBuilder(private val context: Context) {
    fun addModule(bean: LifecycleModule): ModuleBuilder {
        ModuleManager.addModule(bean)
        return this
    }

    fun build(): ModuleManager {
        ModuleManager.onInit(context)
        return ModuleManager
    }
}

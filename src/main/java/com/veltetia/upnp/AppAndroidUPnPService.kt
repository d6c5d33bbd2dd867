/*
 * Runs Cling's Android UPnP service with an anonymous AndroidUpnpServiceConfiguration subclass
 * that overrides nothing, so its defaults apply.
 */
package com.veltetia.upnp

import org.fourthline.cling.UpnpServiceConfiguration
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration
import org.fourthline.cling.android.AndroidUpnpServiceImpl

class AppAndroidUPnPService: AndroidUpnpServiceImpl() {
	override fun createConfiguration(): UpnpServiceConfiguration = object : AndroidUpnpServiceConfiguration() {
	}
}

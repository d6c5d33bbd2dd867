// Stand-in for Cling (org.fourthline.cling.android): the default Android configuration.
package org.fourthline.cling.android;

import org.fourthline.cling.UpnpServiceConfiguration;

public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {
    public AndroidUpnpServiceConfiguration() {
    }
}

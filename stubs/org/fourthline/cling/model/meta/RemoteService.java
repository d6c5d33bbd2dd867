// Stand-in for Cling (org.fourthline.cling.model.meta): a service of a remote device, with the absolute URL its SOAP actions go to.
package org.fourthline.cling.model.meta;

import java.net.URL;
import org.fourthline.cling.model.types.ServiceType;

public class RemoteService extends Service {
    private final URL controlURL;

    public RemoteService(ServiceType serviceType, URL controlURL) {
        super(serviceType);
        this.controlURL = controlURL;
    }

    public URL getControlURL() {
        return controlURL;
    }
}

// Stand-in for Cling (org.fourthline.cling.model.types): a device type in the schemas-upnp-org namespace.
package org.fourthline.cling.model.types;

public class UDADeviceType extends DeviceType {
    public UDADeviceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}

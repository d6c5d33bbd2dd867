// Stand-in for Cling (org.fourthline.cling.model.meta): a device described locally (no network address, no services).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class LocalDevice extends Device<DeviceIdentity, LocalDevice, Service> {
    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        super(identity, type, details, new Service[0]);
    }
}

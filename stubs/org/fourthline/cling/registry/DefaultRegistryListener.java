// Stand-in for Cling (org.fourthline.cling.registry): a listener with empty bodies.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener implements RegistryListener {
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
    }

    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
    }
}

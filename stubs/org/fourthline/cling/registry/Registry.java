// Stand-in for Cling (org.fourthline.cling.registry): keeps the remote devices found, keyed by UDN, and tells listeners.
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;

public class Registry {
    private final Map<UDN, RemoteDevice> devices = new LinkedHashMap<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    /** A device already known by its UDN is not added again. */
    public void addDevice(RemoteDevice device) {
        synchronized (devices) {
            if (devices.containsKey(device.getIdentity().getUdn())) return;
            devices.put(device.getIdentity().getUdn(), device);
        }
        // Listeners are called on the adding thread after the lock is released; Cling hands these
        // calls to its registry listener executor.
        for (RegistryListener l : listeners) l.remoteDeviceAdded(this, device);
    }

    public void removeAllRemoteDevices() {
        List<RemoteDevice> removed;
        synchronized (devices) {
            removed = new ArrayList<>(devices.values());
            devices.clear();
        }
        for (RemoteDevice d : removed) {
            for (RegistryListener l : listeners) l.remoteDeviceRemoved(this, d);
        }
    }
}

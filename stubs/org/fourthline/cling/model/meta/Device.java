// Stand-in for Cling (org.fourthline.cling.model.meta): a UPnP device; equal when the identities (UDNs) are equal.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public abstract class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
    private final DI identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final S[] services;

    protected Device(DI identity, DeviceType type, DeviceDetails details, S[] services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
        for (S s : services) s.setDevice(this);
    }

    public DI getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public S[] getServices() {
        return services;
    }

    public boolean hasServices() {
        return services.length > 0;
    }

    /** The first service implementing the given type (same or higher version), or null. */
    public S findService(ServiceType serviceType) {
        // Only this device's own services are searched; Cling searches embedded devices too.
        for (S s : services) {
            if (s.getServiceType().implementsVersion(serviceType)) return s;
        }
        return null;
    }

    /** A device built from a fetched description holds everything it needs. */
    public boolean isFullyHydrated() {
        // True once details and type are set; Cling instead returns false while any service lacks
        // state variables.
        return details != null && type != null;
    }

    public String getDisplayString() {
        String name = details != null ? details.getFriendlyName() : null;
        String model = details != null ? details.getModelDetails().getModelName() : null;
        return (name != null ? name : "") + (model != null ? " " + model : "");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && identity.equals(((Device<?, ?, ?>) o).identity);
    }

    @Override
    public int hashCode() {
        return identity.hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") Identity: " + identity + ", Root: true";
    }
}

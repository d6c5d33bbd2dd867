// Stand-in for Cling (org.fourthline.cling.model.meta): who a device is (its UDN).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

public class DeviceIdentity {
    private final UDN udn;

    public DeviceIdentity(UDN udn) {
        this.udn = udn;
    }

    public UDN getUdn() {
        return udn;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceIdentity && String.valueOf(udn).equals(String.valueOf(((DeviceIdentity) o).udn));
    }

    @Override
    public int hashCode() {
        return String.valueOf(udn).hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") UDN: " + udn;
    }
}

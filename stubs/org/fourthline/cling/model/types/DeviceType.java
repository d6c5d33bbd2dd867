// Stand-in for Cling (org.fourthline.cling.model.types): "urn:<namespace>:device:<type>:<version>".
package org.fourthline.cling.model.types;

public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public static DeviceType valueOf(String s) {
        String[] p = s == null ? new String[0] : s.trim().split(":");
        if (p.length == 5 && p[0].equals("urn") && p[2].equals("device")) {
            int v;
            try {
                v = Integer.parseInt(p[4]);
            } catch (NumberFormatException e) {
                v = 1;
            }
            return new DeviceType(p[1], p[3], v);
        }
        // Unparsable text becomes a schemas-upnp-org type with version 1 in this stub; Cling
        // throws InvalidValueException.
        return new DeviceType("schemas-upnp-org", s, 1);
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}

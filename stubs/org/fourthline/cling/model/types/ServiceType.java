// Stand-in for Cling (org.fourthline.cling.model.types): "urn:<namespace>:service:<type>:<version>".
package org.fourthline.cling.model.types;

public class ServiceType {
    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public static ServiceType valueOf(String s) {
        String[] p = s == null ? new String[0] : s.trim().split(":");
        if (p.length == 5 && p[0].equals("urn") && p[2].equals("service")) {
            int v;
            try {
                v = Integer.parseInt(p[4]);
            } catch (NumberFormatException e) {
                v = 1;
            }
            return new ServiceType(p[1], p[3], v);
        }
        // Unparsable text becomes a schemas-upnp-org type with version 1 in this stub; Cling
        // throws InvalidValueException.
        return new ServiceType("schemas-upnp-org", s, 1);
    }

    /** Same namespace and type, and at least the version asked for. */
    public boolean implementsVersion(ServiceType that) {
        return that != null && namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}

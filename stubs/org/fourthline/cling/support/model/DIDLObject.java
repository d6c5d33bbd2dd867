// Stand-in for Cling (org.fourthline.cling.support.model): base of DIDL-Lite items (id, title, creator, class, resources, properties).
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no restricted flag, write status or desc list here, unlike Cling's DIDLObject.
 */
public abstract class DIDLObject {
    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected Class clazz;
    protected List<Res> resources = new ArrayList<>();
    protected List<Property> properties = new ArrayList<>();

    protected DIDLObject(String id, String parentID, String title, String creator, Class clazz, Res... resources) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.clazz = clazz;
        if (resources != null) {
            for (Res r : resources) if (r != null) this.resources.add(r);
        }
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public Class getClazz() {
        return clazz;
    }

    public DIDLObject setClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    public List<Res> getResources() {
        return resources;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public List<Property> getProperties() {
        return properties;
    }

    public DIDLObject addProperty(Property property) {
        if (property != null) properties.add(property);
        return this;
    }

    /** The "upnp:class" of an object, e.g. "object.item.videoItem". */
    public static class Class {
        private final String value;

        public Class(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Class && String.valueOf(value).equals(((Class) o).value);
        }

        @Override
        public int hashCode() {
            return String.valueOf(value).hashCode();
        }
    }

    /** An extra element of an object; written as &lt;prefix:name&gt;value&lt;/prefix:name&gt;, name defaulting to the class name in lower case. */
    public abstract static class Property<V> {
        private final V value;
        private final String descriptorName;

        protected Property(V value, String descriptorName) {
            this.value = value;
            this.descriptorName = descriptorName != null ? descriptorName : getClass().getSimpleName().toLowerCase(java.util.Locale.ROOT);
        }

        public V getValue() {
            return value;
        }

        public String getDescriptorName() {
            return descriptorName;
        }

        public interface DC {
            /** Marks a property of the Dublin Core namespace (prefix "dc"). */
            interface NAMESPACE {
                String URI = "http://purl.org/dc/elements/1.1/";
            }
        }

        public interface UPNP {
            /** Marks a property of the UPnP namespace (prefix "upnp"). */
            interface NAMESPACE {
                String URI = "urn:schemas-upnp-org:metadata-1-0/upnp/";
            }
        }
    }
}

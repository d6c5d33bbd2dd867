// Stand-in for Cling (org.fourthline.cling.model.meta): manufacturer text and URI of a device.
package org.fourthline.cling.model.meta;

import java.net.URI;

public class ManufacturerDetails {
    private final String manufacturer;
    private final URI manufacturerURI;

    public ManufacturerDetails(String manufacturer) {
        this(manufacturer, null);
    }

    public ManufacturerDetails(String manufacturer, URI manufacturerURI) {
        this.manufacturer = manufacturer;
        this.manufacturerURI = manufacturerURI;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public URI getManufacturerURI() {
        return manufacturerURI;
    }
}

// Stand-in for Cling (org.fourthline.cling): the configuration type a UPnP service is built from.
package org.fourthline.cling;

/** Settings of the stand-in are system properties (see controlpoint.ControlPoint); this type only marks a configuration. */
public interface UpnpServiceConfiguration {
}

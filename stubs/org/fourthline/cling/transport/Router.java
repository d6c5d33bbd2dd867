// Stand-in for Cling (org.fourthline.cling.transport): switches the network side of the stack on and off.
package org.fourthline.cling.transport;

/** While disabled, searches are not sent and actions fail at once. */
public class Router {
    private volatile boolean enabled;

    public boolean enable() {
        boolean changed = !enabled;
        enabled = true;
        return changed;
    }

    public boolean disable() {
        boolean changed = enabled;
        enabled = false;
        return changed;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

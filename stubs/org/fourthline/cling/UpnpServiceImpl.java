// Stand-in for Cling (org.fourthline.cling): builds the registry, router and control point.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;

public class UpnpServiceImpl implements UpnpService {
    protected final UpnpServiceConfiguration configuration;
    protected final Registry registry = new Registry();
    protected final Router router = new Router();
    protected final ControlPoint controlPoint = new ControlPoint(registry, router);

    public UpnpServiceImpl(UpnpServiceConfiguration configuration) {
        // The configuration is only stored and nothing reads it, while Cling builds its router and
        // protocol handling from it.
        this.configuration = configuration;
        router.enable();
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public Registry getRegistry() {
        return registry;
    }

    public Router getRouter() {
        return router;
    }

    public void shutdown() {
        router.disable();
        controlPoint.shutdown();
        registry.removeAllRemoteDevices();
    }
}

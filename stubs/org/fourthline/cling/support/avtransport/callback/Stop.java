// Stand-in for Cling (org.fourthline.cling.support.avtransport.callback): AVTransport Stop.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {

    public Stop(Service service) {
        super(new ActionInvocation(service, "Stop"));
        getActionInvocation().setInput("InstanceID", 0);
    }

    /**
     * Does nothing, where Cling's Stop logs a success message.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }
}

// Stand-in for Cling (org.fourthline.cling.support.avtransport.callback): AVTransport Seek to a relative time "HH:MM:SS" (REL_TIME).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, String relativeTimeTarget) {
        super(new ActionInvocation(service, "Seek"));
        getActionInvocation().setInput("InstanceID", 0);
        getActionInvocation().setInput("Unit", "REL_TIME");
        getActionInvocation().setInput("Target", relativeTimeTarget);
    }

    /**
     * Does nothing, where Cling's Seek logs a success message.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }
}

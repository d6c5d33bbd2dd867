// Stand-in for Cling (org.fourthline.cling.support.renderingcontrol.callback): RenderingControl SetMute on the Master channel.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetMute extends ActionCallback {

    public SetMute(Service service, boolean desiredMute) {
        super(new ActionInvocation(service, "SetMute"));
        getActionInvocation().setInput("InstanceID", 0);
        getActionInvocation().setInput("Channel", "Master");
        getActionInvocation().setInput("DesiredMute", desiredMute ? "1" : "0");
    }

    /**
     * Does nothing, where Cling's SetMute logs a success message.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }
}

// Stand-in for Cling (org.fourthline.cling.support.renderingcontrol.callback): RenderingControl GetVolume on the Master channel.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class GetVolume extends ActionCallback {

    public GetVolume(Service service) {
        super(new ActionInvocation(service, "GetVolume"));
        getActionInvocation().setInput("InstanceID", 0);
        getActionInvocation().setInput("Channel", "Master");
    }

    @Override
    public void success(ActionInvocation invocation) {
        // A missing or unparsable CurrentVolume becomes 0 and received still runs; Cling reports
        // failure instead.
        received(invocation, (int) parseLong(invocation.getOutput("CurrentVolume")));
    }

    public abstract void received(ActionInvocation invocation, int currentVolume);

    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

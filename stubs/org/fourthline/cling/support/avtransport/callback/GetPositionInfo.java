// Stand-in for Cling (org.fourthline.cling.support.avtransport.callback): AVTransport GetPositionInfo.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(Service service) {
        super(new ActionInvocation(service, "GetPositionInfo"));
        // InstanceID is a plain int 0 here, where Cling passes an UnsignedIntegerFourBytes.
        getActionInvocation().setInput("InstanceID", 0);
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new PositionInfo(parseLong(invocation.getOutput("Track")), invocation.getOutput("TrackDuration"), invocation.getOutput("TrackMetaData"),
                invocation.getOutput("TrackURI"), invocation.getOutput("RelTime"), invocation.getOutput("AbsTime")));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);

    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

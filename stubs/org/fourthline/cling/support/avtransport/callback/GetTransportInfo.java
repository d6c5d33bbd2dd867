// Stand-in for Cling (org.fourthline.cling.support.avtransport.callback): AVTransport GetTransportInfo.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

public abstract class GetTransportInfo extends ActionCallback {

    public GetTransportInfo(Service service) {
        super(new ActionInvocation(service, "GetTransportInfo"));
        // InstanceID is a plain int 0 here, where Cling passes an UnsignedIntegerFourBytes.
        getActionInvocation().setInput("InstanceID", 0);
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new TransportInfo(TransportState.valueOrCustomOf(String.valueOf(invocation.getOutput("CurrentTransportState"))),
                invocation.getOutput("CurrentTransportStatus"), invocation.getOutput("CurrentSpeed")));
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);

    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

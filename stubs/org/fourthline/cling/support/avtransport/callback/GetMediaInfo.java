// Stand-in for Cling (org.fourthline.cling.support.avtransport.callback): AVTransport GetMediaInfo.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.MediaInfo;

public abstract class GetMediaInfo extends ActionCallback {

    public GetMediaInfo(Service service) {
        super(new ActionInvocation(service, "GetMediaInfo"));
        // InstanceID is a plain int 0 here, where Cling passes an UnsignedIntegerFourBytes.
        getActionInvocation().setInput("InstanceID", 0);
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new MediaInfo(invocation.getOutput("CurrentURI"), invocation.getOutput("CurrentURIMetaData"),
                parseLong(invocation.getOutput("NrTracks")), invocation.getOutput("MediaDuration")));
    }

    public abstract void received(ActionInvocation invocation, MediaInfo mediaInfo);

    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

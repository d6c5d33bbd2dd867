// Stand-in for Cling (org.fourthline.cling.controlpoint): runs one SOAP action against a remote service's control URL.
package org.fourthline.cling.controlpoint;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.RemoteService;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    public void run() {
        ActionInvocation inv = actionInvocation;
        if (!(inv.getService() instanceof RemoteService) || ((RemoteService) inv.getService()).getControlURL() == null) {
            fail(null, "Service is not remote or has no control URL");
            return;
        }
        // With no control point set, the request is still sent here; Cling's ActionCallback throws
        // an IllegalStateException for a remote service when it has no control point.
        if (controlPoint != null && !controlPoint.router.isEnabled()) {
            fail(null, "Router is disabled");
            return;
        }
        String serviceType = inv.getService().getServiceType().toString();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + inv.getActionName() + " xmlns:u=\"" + serviceType + "\">");
        for (Map.Entry<String, String> e : inv.getInputMap().entrySet()) {
            body.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
        }
        body.append("</u:").append(inv.getActionName()).append("></s:Body></s:Envelope>");
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) ((RemoteService) inv.getService()).getControlURL().openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            c.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + inv.getActionName() + "\"");
            byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = c.getOutputStream()) {
                os.write(out);
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] answer = in == null ? new byte[0] : ControlPoint.readAll(in);
            Element responseBody = answer.length == 0 ? null : ControlPoint.child(ControlPoint.parse(answer).getDocumentElement(), "Body");
            if (code == 200 && responseBody != null) {
                Element response = firstElement(responseBody);
                if (response != null) {
                    NodeList args = response.getChildNodes();
                    for (int i = 0; i < args.getLength(); i++) {
                        Node n = args.item(i);
                        if (n instanceof Element) inv.setOutput(ControlPoint.localName(n), n.getTextContent());
                    }
                }
                success(inv);
            } else {
                String detail = c.getResponseMessage();
                if (responseBody != null) {
                    NodeList codes = responseBody.getElementsByTagNameNS("*", "errorDescription");
                    if (codes.getLength() > 0) detail = codes.item(0).getTextContent();
                }
                UpnpResponse response = new UpnpResponse(code, c.getResponseMessage());
                inv.setFailure(detail);
                failure(inv, response, "Error: " + detail + " (HTTP " + code + ")");
            }
        } catch (Exception e) {
            fail(null, "Error: " + e);
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private void fail(UpnpResponse response, String msg) {
        actionInvocation.setFailure(msg);
        failure(actionInvocation, response, msg);
    }

    private static Element firstElement(Element parent) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) return (Element) nodes.item(i);
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    @Override
    public String toString() {
        return "(ActionCallback) " + actionInvocation.getActionName();
    }
}

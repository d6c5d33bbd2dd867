// Stand-in for Cling (org.fourthline.cling.model.action): one call of a SOAP action, with its input and output arguments.
package org.fourthline.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;
import org.fourthline.cling.model.meta.Service;

public class ActionInvocation {
    private final Service service;
    private final String actionName;
    private final Map<String, String> input = new LinkedHashMap<>();
    private final Map<String, String> output = new LinkedHashMap<>();
    private String failure;

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    /** Inputs are sent in the order they are set. */
    public void setInput(String name, Object value) {
        // Any name is stored as toString text, with null stored as empty; Cling throws
        // IllegalArgumentException for an argument the action does not declare.
        input.put(name, value == null ? "" : value.toString());
    }

    public Map<String, String> getInputMap() {
        return input;
    }

    public void setOutput(String name, String value) {
        output.put(name, value);
    }

    public String getOutput(String name) {
        return output.get(name);
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }
}

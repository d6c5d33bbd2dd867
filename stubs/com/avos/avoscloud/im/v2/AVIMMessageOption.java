// Stand-in for LeanCloud IM (AVOSCloud IM v2): options of one send.
package com.avos.avoscloud.im.v2;

/**
 * Holds only the transient, receipt and priority settings; the SDK's option also takes push data,
 * which this stub has no setter for.
 */
public class AVIMMessageOption {
    public enum MessagePriority { High, Normal, Low }

    private boolean isTransient;
    private boolean receipt;
    private MessagePriority priority;

    public boolean isTransient() {
        return isTransient;
    }

    public void setTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    public boolean isReceipt() {
        return receipt;
    }

    public void setReceipt(boolean receipt) {
        this.receipt = receipt;
    }

    public MessagePriority getPriority() {
        return priority;
    }

    public void setPriority(MessagePriority priority) {
        this.priority = priority;
    }
}

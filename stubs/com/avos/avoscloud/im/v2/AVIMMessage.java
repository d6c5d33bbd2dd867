// Stand-in for LeanCloud IM (AVOSCloud IM v2): a message with id, time, sender, conversation, status and content.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps only id, conversation, sender, timestamp, status and content, and parcels just these; the
 * SDK's message also holds receipt and mention fields, which this stub drops.
 */
public class AVIMMessage implements Parcelable {

    public enum AVIMMessageStatus {
        AVIMMessageStatusNone(0),
        AVIMMessageStatusSending(1),
        AVIMMessageStatusSent(2),
        AVIMMessageStatusReceipt(3),
        AVIMMessageStatusFailed(4);

        private final int statusCode;

        AVIMMessageStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public static AVIMMessageStatus getMessageStatus(int statusCode) {
            for (AVIMMessageStatus s : values()) {
                if (s.statusCode == statusCode) return s;
            }
            return null;
        }
    }

    protected String content;
    protected String conversationId;
    protected String from;
    protected long timestamp;
    protected String messageId;
    protected AVIMMessageStatus status = AVIMMessageStatus.AVIMMessageStatusNone;

    public AVIMMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public AVIMMessageStatus getMessageStatus() {
        return status;
    }

    public void setMessageStatus(AVIMMessageStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(conversationId);
        out.writeString(from);
        out.writeString(messageId);
        out.writeLong(timestamp);
        out.writeInt(status == null ? 0 : status.getStatusCode());
        out.writeString(getContent());
    }

    void readFromParcel(Parcel in) {
        conversationId = in.readString();
        from = in.readString();
        messageId = in.readString();
        timestamp = in.readLong();
        status = AVIMMessageStatus.getMessageStatus(in.readInt());
        String body = in.readString();
        if (this instanceof AVIMTypedMessage) {
            ((AVIMTypedMessage) this).parseContent(body);
        } else {
            content = body;
        }
    }
}

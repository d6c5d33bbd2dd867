// Stand-in for LeanCloud IM (AVOSCloud IM v2): a client, one per client id; open it to send and receive.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMOnlineClientsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> clients = new HashMap<>();
    private static AVIMClientEventHandler eventHandler;

    private final String clientId;
    private final Map<String, AVIMConversation> conversations = new HashMap<>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        eventHandler = handler;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * No connection is made here: opening only marks the client online in the in-process IMServer,
     * so the callback never reports a network error, unlike the SDK, which connects to the IM
     * service first.
     */
    public void open(final AVIMClientCallback callback) {
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                AVIMException error = null;
                if (clientId == null || clientId.isEmpty()) {
                    error = new AVIMException(AVIMException.INVALID_QUERY, "empty client id");
                } else {
                    IMServer.setOnline(AVIMClient.this, true);
                }
                if (callback != null) callback.done(AVIMClient.this, error);
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                IMServer.setOnline(AVIMClient.this, false);
                if (callback != null) callback.done(AVIMClient.this, null);
            }
        });
    }

    /** The conversation with this id, or null when the service knows no such conversation. */
    public synchronized AVIMConversation getConversation(String conversationId) {
        if (IMServer.find(conversationId) == null) return null;
        AVIMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(this, conversationId);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    public void createConversation(final List<String> members, final String name, final Map<String, Object> attributes,
                                   final boolean isTransient, final boolean isUnique,
                                   final AVIMConversationCreatedCallback callback) {
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!IMServer.isOnline(clientId)) {
                    if (callback != null) callback.done(null, new AVIMException(AVIMException.NOT_INITIALIZED, "client " + clientId + " is not open"));
                    return;
                }
                IMServer.Conv c = IMServer.create(clientId, members, name, attributes, isTransient, isUnique);
                if (callback != null) callback.done(getConversation(c.id), null);
            }
        });
    }

    /**
     * Online state comes only from clients opened in this process, and the callback always gets a
     * null error, whereas the SDK asks the IM service and can report its failures.
     */
    public void getOnlineClients(final List<String> clientIds, final AVIMOnlineClientsCallback callback) {
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                List<String> result = new ArrayList<>();
                if (clientIds != null) {
                    for (String id : clientIds) if (IMServer.isOnline(id)) result.add(id);
                }
                if (callback != null) callback.done(result, null);
            }
        });
    }

    /**
     * The service's side of a second login with this client id on another device: the client open here is
     * dropped and the event handler hears onClientOffline with code 4111.
     */
    public static void loginElsewhere(final String clientId) {
        final AVIMClient client;
        synchronized (AVIMClient.class) {
            client = clients.get(clientId);
        }
        if (client == null) return;
        AVOSCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!IMServer.isOnline(clientId)) return;
                IMServer.setOnline(client, false);
                if (eventHandler != null) eventHandler.onClientOffline(client, 4111);
            }
        });
    }
}

/*
 * Single-method contract for pushing one text message out over some channel.
 */
package com.veltetia.airremoter;

/**
 * 遥控消息发送通道（WebSocket、HTTP 等实现）。
 */
public interface Sender {
    void doSend(String msg);
}

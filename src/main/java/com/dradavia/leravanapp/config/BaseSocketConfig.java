/*
 * Wraps one socket.io Socket whose URL is parsed once at construction. The builder's listener goes
 * to EmitterEvent, which binds the handlers before connect and unbinds them before disconnect.
 */
package com.dradavia.leravanapp.config;

import com.dradavia.leravanapp.interfaces.IEmitterListener;
import com.dradavia.leravanapp.utils.EmitterEvent;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * socket.io连接：由Builder给出地址(含?token=)和事件监听，
 * connect()注册EmitterEvent的事件后连接，disConnnect()注销后断开。
 */
public class BaseSocketConfig {
    private Socket mSocket;
    private IEmitterListener emitterListener;
    private EmitterEvent emitterEvent = new EmitterEvent();

    protected BaseSocketConfig(Builder builder) {
        emitterListener = builder.emitterListener;
        try {
            mSocket = IO.socket(builder.url);
        } catch (URISyntaxException e) {
            // Wraps the checked URISyntaxException in an unchecked one, so callers of init need no
            // try block; the cause is kept.
            throw new IllegalArgumentException(e);
        }
    }

    public void connect() {
        // Handlers are registered before connecting, so events arriving as the connection opens
        // already reach emitterListener.
        emitterEvent.onEmitterEvent(mSocket, emitterListener);
        mSocket.connect();
    }

    public void disConnnect() {
        emitterEvent.offEmitterEvent(mSocket);
        mSocket.disconnect();
    }

    public static class Builder {
        private String url;
        private IEmitterListener emitterListener;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setEmitterListener(IEmitterListener emitterListener) {
            this.emitterListener = emitterListener;
            return this;
        }
    }
}

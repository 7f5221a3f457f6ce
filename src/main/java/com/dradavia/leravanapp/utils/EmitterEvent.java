/*
 * Keeps one socket listener per event name. Each onEmitterEvent call builds the listeners fresh,
 * and each one forwards its event name and arguments to the given IEmitterListener.
 * offEmitterEvent removes those same listeners from a socket. The keys are fixed in the
 * constructor and only their values change, so offEmitterEvent detaches the listeners from the
 * latest onEmitterEvent call and must follow it on the same socket.
 */
package com.dradavia.leravanapp.utils;

import com.dradavia.leravanapp.interfaces.IEmitterListener;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.HashMap;
import java.util.Map;

public class EmitterEvent {

    /**
     * Maps each event name to the listener last registered for it; values stay null until
     * onEmitterEvent runs.
     */
    private  Map<String, Emitter.Listener> emitterEventMap = new HashMap<>();

    public EmitterEvent() {
        emitterEventMap.put("transport", null);
        emitterEventMap.put("connect_error", null);
        emitterEventMap.put("connect_timeout", null);
        emitterEventMap.put("connect", null);
        emitterEventMap.put("disconnect", null);
        emitterEventMap.put("error", null);
        emitterEventMap.put("reconnect", null);
        emitterEventMap.put("reconnect_attempt", null);
        emitterEventMap.put("reconnect_error", null);
        emitterEventMap.put("reconnect_failed", null);
        emitterEventMap.put("reconnecting", null);
        emitterEventMap.put(BaseSocketData.SOCKET_EVENT, null);
    }

    /**
     * on Emitter monitoring event
     */
    public void onEmitterEvent(Socket mSocket, final IEmitterListener emitterListener) {
        // Replacing the value of an existing key is not a structural change to the HashMap, so the
        // loop keeps iterating, and entryEvent.getValue() below already returns the new listener.
        for (final Map.Entry<String, Emitter.Listener> entryEvent : emitterEventMap.entrySet()) {
            final String event = entryEvent.getKey();
            // The listener captures this entry's event name, which is why one is built per key
            // instead of one being shared.
            Emitter.Listener emitterListenerResut = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    emitterListener.emitterListenerResut(event, args);
                }
            };
            emitterEventMap.put(event, emitterListenerResut);
            mSocket.on(entryEvent.getKey(), entryEvent.getValue());
        }
    }

    /**
     * off Emitter monitoring event
     */
    public void offEmitterEvent(Socket mSocket) {
        // Before any onEmitterEvent call, every value here is still null.
        for (Map.Entry<String, Emitter.Listener> entrySocket : emitterEventMap.entrySet()) {
            mSocket.off(entrySocket.getKey(), entrySocket.getValue());
        }
    }
}

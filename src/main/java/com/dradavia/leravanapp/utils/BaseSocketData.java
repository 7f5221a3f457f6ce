/*
 * Turns socket client events into Observable notifications for anything registered through the
 * inherited addObserver. Connection lifecycle events become an ObserverModel that carries only the
 * event type, and reconnect events are only logged. An "event" payload is unpacked so that each
 * key of its "data" object reaches observers as its own key/value model. setChanged is called
 * before every notifyObservers, because Observable drops a notification when the changed flag is
 * not set. Observers run synchronously on the thread that delivered the socket event.
 */
package com.dradavia.leravanapp.utils;

import android.util.Log;

import com.dradavia.leravanapp.bean.ObserverModel;
import com.dradavia.leravanapp.interfaces.IEmitterListener;

import java.util.Iterator;
import java.util.Observable;

import org.json.JSONObject;

public class BaseSocketData extends Observable implements IEmitterListener {
    public static final String SOCKET_EVENT = "event";

    private String TAG = BaseSocketData.class.getSimpleName();
    /**
     * Package-private, so instances can only be created from inside this package.
     */
    BaseSocketData() {
    }

    /**
     * 解析内容信息
     *
     * @param jsonobj
     */
    private void getData(JSONObject jsonobj) {
        if (jsonobj != null) {
            jsonDa(jsonobj);
        }
    }

    /**
     * 解析内容信息
     *
     * @param jsonobj
     */
    private void jsonDa(JSONObject jsonobj) {
        // Each key gets a fresh model and its own notification. For example, {"a":1,"b":"x"} gives
        // two calls, with values "1" and "x", because optString renders every value as text.
        Iterator<String> iterator = jsonobj.keys();
        while (iterator.hasNext()) {
            String key = String.valueOf(iterator.next());
            ObserverModel observerModel = new ObserverModel();
            // Keys containing STATUS_DECK are only left out of the log; they are still sent to
            // observers below.
            if(!key.contains("STATUS_DECK")) {
                Log.e("jsonDa", key + "===" + jsonobj.optString(key));
            }
            setChanged();
            observerModel.setEventType(SOCKET_EVENT);
            observerModel.setKey(key);
            observerModel.setValue(jsonobj.optString(key));
            notifyObservers(observerModel);
        }
    }

    @Override
    public void emitterListenerResut(String event, Object... args) {
        switch (event) {

            // In these lifecycle cases only the event type is set on the model; key and value are
            // never assigned.
            case "connect_error":
                setChanged();
                ObserverModel observerModel = new ObserverModel();
                observerModel.setEventType("connect_error");
                notifyObservers(observerModel);
                Log.e(TAG, "EVENT_CONNECT_ERROR");
                break;
            case "connect_timeout":
                setChanged();
                ObserverModel observerModel1 = new ObserverModel();
                observerModel1.setEventType("connect_timeout");
                notifyObservers(observerModel1);
                Log.e(TAG, "EVENT_CONNECT_TIMEOUT");
                break;
            case "connect":
                setChanged();
                ObserverModel observerModel2 = new ObserverModel();
                observerModel2.setEventType("connect");
                notifyObservers(observerModel2);
                Log.e(TAG, "EVENT_CONNECT_SUCCEED");
                break;
            case "disconnect":
                setChanged();
                ObserverModel observerModel3 = new ObserverModel();
                observerModel3.setEventType("disconnect");
                notifyObservers(observerModel3);
                Log.e(TAG, "EVENT_DISCONNECT");
                break;
            case "error":
                Log.e(TAG, "EVENT_ERROR");
                setChanged();
                ObserverModel observerModel4 = new ObserverModel();
                observerModel4.setEventType("error");
                notifyObservers(observerModel4);
                break;
            // Reconnect events are logged only, so observers never hear about them.
            case "reconnect":
                Log.d(TAG, "EVENT_RECONNECT");
                break;
            case "reconnect_attempt":
                Log.e(TAG, "EVENT_RECONNECT_ATTEMPT");
                break;
            case "reconnect_error":
                Log.e(TAG, "EVENT_RECONNECT_ERROR");
                break;
            case "reconnect_failed":
                Log.e(TAG, "EVENT_RECONNECT_FAILED");
                break;
            case "reconnecting":
                Log.e(TAG, "EVENT_RECONNECTING");
                break;
            case SOCKET_EVENT:
                // The first argument is assumed to be a JSONObject; an empty args array or another
                // type throws here. A missing or non-object "data" field makes optJSONObject
                // return null, which getData ignores.
                JSONObject object = (JSONObject) args[0];
                if (object != null) {
                    getData(object.optJSONObject("data"));
                }
                break;
            case "transport":
                break;
        }

    }


    @Override
    public void requestSocketResult(String event, Object... args) {
        switch (event) {
            case "connect_error":
                break;
        }

    }
}

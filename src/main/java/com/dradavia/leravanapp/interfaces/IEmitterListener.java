/*
 * Callback contract that passes an event name with variable arguments, in two forms.
 */
package com.dradavia.leravanapp.interfaces;

public interface IEmitterListener {
    void emitterListenerResut(String event, Object... args);

    void requestSocketResult(String event, Object... args);
}

package com.anupcowkur.reservoir;

/**
 * Stand-in for Reservoir's async read callback: the value, or the failure (e.g. no such key).
 */
public interface ReservoirGetCallback<T> {
    void onSuccess(T object);

    void onFailure(Exception e);
}

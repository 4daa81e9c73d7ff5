/*
 * Receives a successful typed value, or an integer error code on failure.
 */
package com.velvara.ability.interfaces;

public interface AMCallback<T> {
    void callback(T t);
    void onException(int errorCode);
}

/*
 * Two-outcome callback in which success and error both receive a value of type T.
 */
package com.welverex.sns.callback;

public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onError(T response);
}

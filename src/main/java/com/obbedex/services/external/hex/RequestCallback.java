package com.obbedex.services.external.hex;

/**
 * The outcome of one request: the parsed answer, or the exception that stopped it.
 */
public interface RequestCallback<T> {
    void onFinish(T t);

    void onException(Exception e);
}

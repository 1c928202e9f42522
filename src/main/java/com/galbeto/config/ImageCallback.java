/*
 * Callback contract: onResult receives a produced object; onComplete signals completion.
 */
package com.galbeto.config;

interface ImageCallback<T> {
    void onComplete();

    void onResult(T object);

}

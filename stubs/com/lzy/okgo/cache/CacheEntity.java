// Stand-in for OkGo's cache entry (not served): its data, serialisable.
package com.lzy.okgo.cache;

import java.io.Serializable;

/**
 * Holds only data; OkGo's CacheEntity also keeps key, headers and expiry.
 */
public class CacheEntity<T> implements Serializable {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

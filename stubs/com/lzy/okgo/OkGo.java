// Stand-in for OkGo's entry point (not served): it holds the app's context.
package com.lzy.okgo;

import android.content.Context;

public class OkGo {
    private static final OkGo instance = new OkGo();
    private Context context;

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo init(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Null before init in this stub; OkGo's getContext throws instead.
     */
    public Context getContext() {
        return context;
    }
}

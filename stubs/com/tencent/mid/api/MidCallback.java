/*
 * Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mid), which no package registry
 * serves: only the members the SDK calls. Each call logs its name and values under the tag "MTA".
 */
package com.tencent.mid.api;

public interface MidCallback {
    void onSuccess(Object mid);

    void onFail(int errCode, String msg);
}

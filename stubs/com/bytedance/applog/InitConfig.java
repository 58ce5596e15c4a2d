/*
 * Stand-in for the OceanEngine attribution SDK (com.bytedance.applog), which no package registry
 * serves: only the members the SDK calls. Each call logs its name and values under the tag "AppLog".
 */
package com.bytedance.applog;

public class InitConfig {

    final String aid;
    final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enable) {
    }
}

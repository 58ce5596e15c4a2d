/*
 * Stand-in for the Kuaishou Turbo attribution SDK (com.kwai.monitor.log), which no package registry
 * serves: only the members the SDK calls. Each call logs its name and values under the tag "Turbo".
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}

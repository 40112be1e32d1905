// Stand-in for the ad SDK's consent callback (no ad network here).
package com.yifants.sdk;

public interface GDPRListener {
    void agree();

    void disagree();
}

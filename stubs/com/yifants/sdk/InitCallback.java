// Stand-in for the ad SDK's start-up callback (no ad network here).
package com.yifants.sdk;

public interface InitCallback {
    void onStart();

    void onEnd();
}

// Stand-in for the ad SDK's description of an ad (no ad network here).
package com.yifants.ads.model;

public class AdBase {
    public String type;
    public String page;
    public String name;
    public String adId;
}

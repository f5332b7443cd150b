// Stand-in for the MobFox ad SDK (Ad), written for this project. An empty ad.
package com.adsdk.sdk;

public class Ad {
}

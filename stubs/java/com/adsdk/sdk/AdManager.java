// Stand-in for the MobFox ad SDK (AdManager), written for this project. Only a field type.
package com.adsdk.sdk;

public class AdManager {
}

package com.renroren.pineappleimage.beautifulPineapplewallpaper;

/**
 * The database node that medina syncs: the config version in "sulphur" and the config itself in
 * "anonymous".
 */
public class ConfigNode {
    public long sulphur;
    public AppConfig anonymous;
}

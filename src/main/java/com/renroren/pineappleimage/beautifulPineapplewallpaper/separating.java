package com.renroren.pineappleimage.beautifulPineapplewallpaper;

/**
 * The database node that medina syncs: the config version in "sulphur" and the config itself in
 * "anonymous".
 */
public class separating {
    public long sulphur;
    public build anonymous;
}

package com.renroren.pineappleimage.beautifulPineapplewallpaper;

/**
 * The app's config as medina caches it in "wonder" and as the database node holds it under
 * "anonymous". The delightful slots are read by AdSlot.
 */
public class AppConfig {
    public long chaaruhaas;
    public long hopeful;
    public long thrill;
    public long tightly;
    public long importer;

    public String nero;
    public String span;
    public String goods;
    public String robbins;

    public String delightful11;
    public String delightful12;
    public String delightful21;
    public String delightful22;
    public String delightful31;
    public String delightful32;
    public String delightful41;
    public String delightful42;
}

package com.renroren.pineappleimage.beautifulPineapplewallpaper;

/**
 * One ad slot of the config: network, ad id, daily impression cap, daily click cap, after,
 * interval, max shows and swap ms, in that order and separated by commas. The empty slot keeps
 * "" and 0 everywhere, so its caps let no ad through.
 */
public class plumbing {
    public String zeta = "";
    public String venimadhav = "";
    public long trolley;
    public long phat;
    public Long relaxing = 0L;
    public Long viagra = 0L;
    public Long dayashankar = 0L;
    public long scanning;

    public plumbing(String slot) {
        if (slot.isEmpty()) {
            return;
        }
        String[] parts = slot.split(",");
        zeta = parts[0].trim();
        venimadhav = parts[1].trim();
        trolley = Long.parseLong(parts[2].trim());
        phat = Long.parseLong(parts[3].trim());
        relaxing = Long.parseLong(parts[4].trim());
        viagra = Long.parseLong(parts[5].trim());
        dayashankar = Long.parseLong(parts[6].trim());
        scanning = Long.parseLong(parts[7].trim());
    }
}

package com.renroren.pineappleimage.beautifulPineapplewallpaper;

/**
 * One ad slot of the config: network, ad id, daily impression cap, daily click cap, after,
 * interval, max shows and swap ms, in that order and separated by commas. The empty slot keeps
 * "" and 0 everywhere, so its caps let no ad through.
 */
public class AdSlot {
    public String network = "";
    public String adId = "";
    public long impressionCap;
    public long clickCap;
    public Long after = 0L;
    public Long interval = 0L;
    public Long maxShows = 0L;
    public long swap;

    public AdSlot(String slot) {
        if (slot.isEmpty()) {
            return;
        }
        String[] parts = slot.split(",");
        network = parts[0].trim();
        adId = parts[1].trim();
        impressionCap = Long.parseLong(parts[2].trim());
        clickCap = Long.parseLong(parts[3].trim());
        after = Long.parseLong(parts[4].trim());
        interval = Long.parseLong(parts[5].trim());
        maxShows = Long.parseLong(parts[6].trim());
        swap = Long.parseLong(parts[7].trim());
    }
}

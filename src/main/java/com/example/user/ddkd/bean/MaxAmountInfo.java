package com.example.user.ddkd.bean;

/**
 * Appointed-order figures (ks.worker.appoint_datas); ints, as they are stored in Integer prefs.
 */
public class MaxAmountInfo {
    /**
     * Only getters; values come in by reflection under these field names, so a rename breaks
     * filling them.
     */
    private int cur;
    private int gain;
    private int total;
    private int cancel;

    public int getCur() {
        return cur;
    }

    public int getGain() {
        return gain;
    }

    public int getTotal() {
        return total;
    }

    public int getCancel() {
        return cancel;
    }
}

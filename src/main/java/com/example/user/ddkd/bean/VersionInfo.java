package com.example.user.ddkd.bean;

/**
 * The newest app version (ks.worker.version); description "1" means no prompt text.
 */
public class VersionInfo {
    private String _id;
    private String release;
    /**
     * Compare with "1" before showing it, since that value means there is no text.
     */
    private String description;

    public String get_id() {
        return _id;
    }

    public String getRelease() {
        return release;
    }

    public String getDescription() {
        return description;
    }
}

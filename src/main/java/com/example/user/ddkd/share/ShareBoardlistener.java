/*
 * Callback for a share-board click, given the chosen platform and name.
 */
package com.example.user.ddkd.share;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, String platform_name);
}

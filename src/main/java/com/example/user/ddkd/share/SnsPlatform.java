package com.example.user.ddkd.share;

/**
 * The platform a share board item stands for; ShareBoardlistener only needs the type.
 */
public class SnsPlatform {
}

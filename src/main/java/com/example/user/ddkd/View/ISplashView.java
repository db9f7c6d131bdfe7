/*
 * Receives SplashPresenter's results: parsed VersionInfo, an unwrapped image URL, failure and
 * error signals, and toasts.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.VersionInfo;

public interface ISplashView {
    void checkVersionSUCCESS(VersionInfo versionInfo);

    void checkVersionFAIL();

    void checkVersionERROR();

    void checkImgSUCCESS(String url);

    void checkImgFAIL();

    void checkImgERROR();

    void showToast(String s);
}

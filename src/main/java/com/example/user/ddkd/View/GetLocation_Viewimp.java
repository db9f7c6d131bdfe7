package com.example.user.ddkd.View;

/**
 * View that receives location text and the refresh-failure callback.
 */
public interface GetLocation_Viewimp extends LoginOutTimeImpl {
    void setLocation(String s1, String s2);

    void errorGetLocation();

    void RefalshDataFAIL();

    void showToast(String str);
}

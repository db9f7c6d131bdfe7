/*
 * Callbacks for a located name and id, location or refresh errors, toasts, and loginOutTime.
 */
package com.example.user.ddkd.View;

public interface GetLocation_Viewimp extends LoginOutTimeImpl {
    void setLocation(String name, String id);

    void errorGetLocation();

    void RefalshDataFAIL();

    void showToast(String str);
}

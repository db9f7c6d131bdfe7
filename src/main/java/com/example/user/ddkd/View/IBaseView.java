/*
 * Generic screen contract: toast messages, a list or a single item of type T, and loginOutTime.
 */
package com.example.user.ddkd.View;

import java.util.List;

public interface IBaseView<T> extends LoginOutTimeImpl {
    void showToast(String string);

    void getListSUCCESS(List<T> list);

    void getInfoSUCCESS(T t);
}

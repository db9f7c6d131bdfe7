/*
 * Adds a String-to-Integer index map callback and initOverlay to GetLocation_Viewimp; showToast is
 * only redeclared.
 */
package com.example.user.ddkd.View;

import java.util.HashMap;

public interface Operation_ViewImp extends GetLocation_Viewimp {
    void getAlphsIndex(HashMap<String, Integer> listAndIndex);

    @Override
    void showToast(String string);

    void initOverlay();
}

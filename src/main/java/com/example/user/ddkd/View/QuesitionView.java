/*
 * Single tosat callback that takes a Context and a message string.
 */
package com.example.user.ddkd.View;

import android.content.Context;

public interface QuesitionView{
     void tosat(Context context, String s);
}

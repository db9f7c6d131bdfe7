/*
 * Holds only a Context given at construction and defines no behaviour.
 */
package com.example.user.ddkd.Model;

import android.content.Context;

public class SplashModelImpl{
    private Context context;
    public SplashModelImpl(Context ctx){
        context=ctx;
    }
}

/*
 * Creates one shared helper on demand and reports the default display's pixel width and height
 * through a WindowManager looked up once from the first Context given.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.view.WindowManager;

public class WindowUtils {
    private static WindowUtils windowUtils;
    private WindowManager manager;
    private  Context context;

    public static WindowUtils getInstance(Context context){
        if (context != null && windowUtils == null) {
            synchronized(WindowUtils.class){
                if(windowUtils == null) {
                    windowUtils=new WindowUtils(context);
                }
            }
        }else{
                windowUtils.context = context;
        }
            return windowUtils;
    }

    private WindowUtils(Context context) {
        this.context = context;
        // Cached here, so getWidth and getHeight never look the service up again.
        manager=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    }

    public int getWidth(){
        return manager.getDefaultDisplay().getWidth();
    }
    public  int getHeight(){
        return manager.getDefaultDisplay().getHeight();
    }
}

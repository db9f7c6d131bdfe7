/*
 * Empty activity that runs only the base onCreate and sets no layout.
 */
package com.example.user.ddkd;

import android.os.Bundle;

public class ShopActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}

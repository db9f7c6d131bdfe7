package com.example.user.ddkd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.joker.api.Permissions4M;

/**
 * Base of every screen: keeps it in AppManager's stack while it lives and passes permission
 * answers on to Permissions4M, so the permission chains go on.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Every screen leaves the stack here, however it was closed; a second removal finds
        // nothing and does nothing.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permissions4M sees the answer before the default handling runs.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

// Stand-in for Permissions4M's ListenerWrapper (com.joker.api.wrapper), not served by any registry.
package com.joker.api.wrapper;

import android.content.Intent;

public final class ListenerWrapper {
    private ListenerWrapper() {
    }

    public interface PermissionRequestListener {
        void permissionGranted(int code);

        void permissionDenied(int code);

        void permissionRationale(int code);
    }

    public interface PermissionPageListener {
        void pageIntent(int code, Intent intent);
    }
}

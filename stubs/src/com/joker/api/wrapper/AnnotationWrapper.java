// Stand-in for Permissions4M's AnnotationWrapper (com.joker.api.wrapper), not served by any registry.
package com.joker.api.wrapper;

import android.content.Intent;

public final class AnnotationWrapper {
    private AnnotationWrapper() {
    }

    /** Implemented by the committed <Activity>$$PermissionsProxy classes. */
    public interface PermissionsProxy<T> {
        void startSyncRequestPermissionsMethod(T object);

        void granted(T object, int code);

        void denied(T object, int code);

        void rationale(T object, int code);

        boolean customRationale(T object, int code);

        void intent(T object, int code, Intent intent);
    }
}

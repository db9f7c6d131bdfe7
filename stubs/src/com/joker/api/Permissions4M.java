// Stand-in for Permissions4M (com.joker.api.Permissions4M), not served by any registry: a small working replacement
// on the support library's ActivityCompat/ContextCompat.
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.joker.api.wrapper.AnnotationWrapper;
import com.joker.api.wrapper.ListenerWrapper;
import com.joker.api.wrapper.Wrapper;

import java.util.Map;
import java.util.WeakHashMap;

public final class Permissions4M {
    private static final Map<Activity, AnnotationWrapper.PermissionsProxy> PROXIES = new WeakHashMap<>();
    /** Per activity, the requests asked of Android and not answered yet, by request code. */
    private static final Map<Activity, SparseArray<Request>> PENDING = new WeakHashMap<>();

    private Permissions4M() {
    }

    public static Wrapper get(Activity activity) {
        return new Request(activity);
    }

    /** Called by the proxies: granted at once when held, else asks Android. */
    @SuppressWarnings("unchecked")
    public static void requestPermission(Activity activity, String permission, int code) {
        AnnotationWrapper.PermissionsProxy proxy = PROXIES.get(activity);
        if (isGranted(activity, permission)) {
            proxy.granted(activity, code);
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !proxy.customRationale(activity, code)) {
            proxy.rationale(activity, code);
        }
        ask(activity, permission, code, null);
    }

    /** To be called from the activity's onRequestPermissionsResult; answers the request with that code. */
    @SuppressWarnings("unchecked")
    public static void onRequestPermissionsResult(Activity activity, int code, int[] grantResults) {
        SparseArray<Request> pending = PENDING.get(activity);
        if (pending == null || pending.indexOfKey(code) < 0) {
            return;
        }
        Request request = pending.get(code);
        pending.remove(code);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (request == null) {
            AnnotationWrapper.PermissionsProxy proxy = PROXIES.get(activity);
            if (granted) {
                proxy.granted(activity, code);
            } else {
                proxy.denied(activity, code);
            }
        } else if (granted) {
            request.listener.permissionGranted(code);
        } else {
            request.listener.permissionDenied(code);
            // A forced request asks again while Android still allows asking.
            String permission = request.permissionOf(code);
            if (request.force && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                request.listener.permissionRationale(code);
                ask(activity, permission, code, request);
            }
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void ask(Activity activity, String permission, int code, Request request) {
        SparseArray<Request> pending = PENDING.get(activity);
        if (pending == null) {
            pending = new SparseArray<>();
            PENDING.put(activity, pending);
        }
        pending.put(code, request);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
    }

    private static final class Request implements Wrapper {
        private final Activity activity;
        private boolean force;
        private String[] permissions = new String[0];
        private int[] codes = new int[0];
        private ListenerWrapper.PermissionRequestListener listener;

        Request(Activity activity) {
            this.activity = activity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void requestSync() {
            AnnotationWrapper.PermissionsProxy proxy;
            try {
                proxy = (AnnotationWrapper.PermissionsProxy) Class.forName(activity.getClass().getName() + "$$PermissionsProxy",
                        true, activity.getClass().getClassLoader()).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no permissions proxy for " + activity.getClass().getName(), e);
            }
            PROXIES.put(activity, proxy);
            proxy.startSyncRequestPermissionsMethod(activity);
        }

        @Override
        public Wrapper requestForce(boolean force) {
            this.force = force;
            return this;
        }

        @Override
        public Wrapper requestPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        @Override
        public Wrapper requestCodes(int... codes) {
            this.codes = codes;
            return this;
        }

        @Override
        public Wrapper requestListener(ListenerWrapper.PermissionRequestListener listener) {
            this.listener = listener;
            return this;
        }

        /** The settings-page mode only matters to a PermissionPageListener, which the callers never register. */
        @Override
        public Wrapper requestPageType(int pageType) {
            return this;
        }

        @Override
        public void request() {
            for (int i = 0; i < permissions.length; i++) {
                if (isGranted(activity, permissions[i])) {
                    listener.permissionGranted(codes[i]);
                    continue;
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    listener.permissionRationale(codes[i]);
                }
                ask(activity, permissions[i], codes[i], this);
            }
        }

        String permissionOf(int code) {
            for (int i = 0; i < codes.length; i++) {
                if (codes[i] == code) {
                    return permissions[i];
                }
            }
            return null;
        }
    }
}

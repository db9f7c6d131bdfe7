// Stand-in for Permissions4M's Wrapper (com.joker.api.wrapper), not served by any registry.
package com.joker.api.wrapper;

/** A permission request for one activity, returned by Permissions4M.get. */
public interface Wrapper {
    /** Loads the activity's $$PermissionsProxy and starts its chain. */
    void requestSync();

    Wrapper requestForce(boolean force);

    Wrapper requestPermissions(String... permissions);

    Wrapper requestCodes(int... codes);

    Wrapper requestListener(ListenerWrapper.PermissionRequestListener listener);

    Wrapper requestPageType(int pageType);

    /** Asks for the permissions set above, answering through the listener. */
    void request();
}

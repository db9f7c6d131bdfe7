// Stand-in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx.interfaces), not served by any registry.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}

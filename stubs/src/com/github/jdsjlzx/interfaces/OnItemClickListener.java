// Stand-in for LRecyclerView's OnItemClickListener (com.github.jdsjlzx.interfaces), not served by any registry.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the position in the wrapped adapter. */
    void onItemClick(View view, int position);
}

/*
 * Single callback that receives a Bundle to process.
 */
package com.example.user.ddkd.View;

import android.os.Bundle;

public interface FragmentListener {
    public void process(Bundle bundle);
}

/*
 * Screen callbacks for announcements: a list of AnnounceInfo on success, or a bare failure signal.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.AnnounceInfo;

import java.util.List;

public interface AnnounceView extends IBaseView {
    void UpdateDate(List<AnnounceInfo> list);
    void UpdateDateFail();
}

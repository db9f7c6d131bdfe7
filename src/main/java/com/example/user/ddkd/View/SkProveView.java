/*
 * Upload-progress and submission callbacks used by SkProvePresent and SprovePreserent;
 * SkProvePresent passes 3 as the dialog maximum.
 */
package com.example.user.ddkd.View;

public interface SkProveView extends LoginOutTimeImpl {
    void showProgressDialog(int max);

    void onLoading(long total, long current);

    void showToast(String string);

    void closeProgressDialog();

    void Submit();

    void UploadSUCCESS();

    void CommitSuccess(int tag);
}

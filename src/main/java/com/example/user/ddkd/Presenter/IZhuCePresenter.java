/*
 * Declares a presenter contract for a registration screen. Its implementer keeps a map of string
 * fields: addmap supplies the map and getmap reads a value back by phone, alongside calls for the
 * code request and for data and picture submission.
 */
package com.example.user.ddkd.Presenter;

import java.io.File;
import java.util.Map;

public interface IZhuCePresenter {
    //注册时获取验证码
    void PhoExist(String str);

    //注册时提交随机数和电话
    void SubmitData();

    //注册时提交存有电话号码和uri文件的表单
    void SubmitPictures(int flag,String Url, String photo, File file);

    //注册时添加电话号码到map中
    void addmap(Map<String,String> map);

    String getmap(String phone);
}

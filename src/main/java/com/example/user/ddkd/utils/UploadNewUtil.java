/*
 * Posts images to a server with xUtils HttpUtils and scales image files down when decoding. The
 * two upload methods read the same reply shape: an AllReponseInfo whose errcode 0 marks success
 * and whose data is read as a list of UserInfo. uploadMethod hands the first element's id to a
 * SSubmitPicturesListener, and uploadUserImage hands its src to an IRequestResultListener.
 * getBitmap is static and stands alone: it decodes a file at a sample size chosen so the result
 * roughly fits a given height and width.
 */
package com.example.user.ddkd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.example.user.ddkd.Model.ZhuCeAndForgetModelImpl;
import com.example.user.ddkd.MyApplication;
import com.example.user.ddkd.View.IRequestResultListener;
import com.example.user.ddkd.bean.AllReponseInfo;
import com.example.user.ddkd.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

public class UploadNewUtil {

    /**
     * 向服务器上传图片，资质认证的
     * 图片组的上传方法
     * @param params  参数
     * @param uploadHost 地址
     * @param sSubmitPicturesListener  回调方法
     */
    public void uploadMethod(RequestParams params, final String uploadHost, final ZhuCeAndForgetModelImpl.SSubmitPicturesListener sSubmitPicturesListener) {
        try {
            // Errors thrown synchronously while send starts go to the outer catch and onException.
            // Everything after that arrives through the callback below.
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onLoading(final long total,final long current, boolean isUploading) {
                            // Progress is forwarded unchanged as total and current byte counts.
                            sSubmitPicturesListener.onLoading(total,current,isUploading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                Gson gson = new Gson();
                                // An errcode of 0 means success. data is re-serialised and read as a
                                // list of UserInfo, and only the first element's id is used; a reply
                                // that can't be read so counts as a failed upload.
                                AllReponseInfo reply = gson.fromJson(responseInfo.result, AllReponseInfo.class);
                                if (reply.getErrcode() == 0) {
                                    String dataJson = gson.toJson(reply.getData());
                                    List<UserInfo> uploaded =
                                            gson.fromJson(dataJson, new TypeToken<LinkedList<UserInfo>>() {
                                            }.getType());
                                    String imgId=uploaded.get(0).getId();
                                    // Increments the shared MyApplication.up counter once per
                                    // successful upload, before the listener is told.
                                    MyApplication.up+=1;
                                    sSubmitPicturesListener.SUCCESS(imgId);
                                } else {
                                    sSubmitPicturesListener.UPLOAD_FAIL();
                                }
                            } catch (Exception e) {
                                Log.e(">>>>>>>>>>","UploadSprove reply Exception:"+e.getMessage());
                                sSubmitPicturesListener.UPLOAD_FAIL();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Transport failures call onFailure, which is separate from
                            // UPLOAD_FAIL; UPLOAD_FAIL covers replies that arrived but reported an
                            // error or could not be read.
                            sSubmitPicturesListener.onFailure();

                        }
                    });
        }catch (Exception e){
            Log.e(">>>>>>>>>>","UploadSprove Exception:"+e.getMessage());
            sSubmitPicturesListener.onException();
        }

    }


    /**
     * 图片压缩方法	
     * @param srcPath
     * @param opts
     * @param height
     * @param width
     * @return
     */
    public static Bitmap getBitmap(String srcPath,BitmapFactory.Options opts,float height,float width) {  
        // Each limit is rounded to the nearest hundred: height 1280 gives 1300 and width 720 gives
        // 700.
        float hh = (int) (height/(double)100 + 0.5)*100;
        float ww = (int) (width/(double)100 + 0.5)*100;
        Log.e("maxh",hh+ "");
        Log.e("maxw",ww+ "");
        // This first decode only fills outHeight and outWidth in opts without returning pixels.
        // The flag is cleared afterwards so the second decode returns a bitmap.
        opts.inJustDecodeBounds = true;  
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了  
        BitmapFactory.decodeFile(srcPath,opts);  
       
        opts.inJustDecodeBounds = false;// 从新设置回false  
        int  h = opts.outHeight;  
        int w = opts.outWidth;
        Log.e("h",h+ "");
        Log.e("w",w+ "");
        int beSampleSize = 1;// 1表示不缩放  
        // Each ratio is rounded to the nearest whole number and the larger one wins. A 4000x3000
        // file against limits of 1300x700 gives beh 3 and bew 4, so the sample size is 4; a file
        // within both limits keeps 1.
        if (h > hh || w > ww) {// 如果大于最大的尺寸，则按照尺寸比例缩放  
        	int beh = (int) (h/hh +0.5);
        	int bew = (int) (w/ww +0.5);
        	Log.e("beh",beh+ "");
            Log.e("bew",bew+ "");
            if (beh >bew ) {
				beSampleSize = beh;
			}else {
				beSampleSize = bew;
			}
        }  
        // The caller's opts object is changed in place and keeps this sample size after the call.
        opts.inSampleSize = beSampleSize;
        // 重新读入图片  
        return BitmapFactory.decodeFile(srcPath,opts);  
      }

      /**
       * Posts one user image and reports the src of the first returned item. On progress and
       * start, nothing happens.
       */
      public void uploadUserImage(RequestParams params, final String uploadHost, final IRequestResultListener listener) {

          try {

              HttpUtils http = new HttpUtils();
              http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
                      new RequestCallBack<String>() {
                          @Override
                          public void onStart() {

                          }

                          @Override
                          public void onLoading(long total, long current, boolean isUploading) {

                          }

                          @Override
                          public void onSuccess(ResponseInfo<String> responseInfo) {
                              try {
                                  Gson gson = new Gson();
                                  AllReponseInfo reply = gson.fromJson(responseInfo.result, AllReponseInfo.class);
                                  if (reply.getErrcode() == 0) {
                                      String dataJson = gson.toJson(reply.getData());
                                      List<UserInfo> uploaded =
                                              gson.fromJson(dataJson, new TypeToken<LinkedList<UserInfo>>() {
                                              }.getType());
                                      // An empty data list or an unreadable reply throws here or
                                      // above and ends in the catch, which calls getERROR rather
                                      // than getFAIL.
                                      listener.getSUCCESS(uploaded.get(0).getSrc());


                                  } else {

                                      // A nonzero errcode passes the server's errmsg to getFAIL.
                                      listener.getFAIL(reply.getErrmsg());
                                  }
                              } catch (Exception e) {
                                  Log.e(">>>>>>","Upload reply Exception:"+e.getMessage());
                                  listener.getERROR();
                              }
                          }

                          @Override
                          public void onFailure(HttpException e, String s) {
                              // Transport failures also go to getFAIL, with the library's message,
                              // so getFAIL covers both server-reported and network errors.
                              listener.getFAIL(s);
                          }
                      });
          }catch (Exception e){
              Log.e(">>>>>>","Upload Exception:"+e.getMessage());
              listener.getERROR();
          }

      }



}

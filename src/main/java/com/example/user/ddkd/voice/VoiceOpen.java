/*
 * Fetches an order's voice recording in the background, plays it, and animates a speaker icon for
 * the row being played. download stores the id in the static orderid and stores the listener, runs
 * a token-authorized download on a new thread, and posts the code to a Handler that plays the file
 * on codes 1 and 2. When MediaManager playback ends, the listener is told and the looping
 * animation gives way to a single pass. continue_animation reports the previously tapped row
 * before animating the new one.
 */
package com.example.user.ddkd.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.user.ddkd.R;
import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.example.user.ddkd.voice.utils.MediaManager;
import com.example.user.ddkd.voice.utils.VoiceDownloadUtils;

/**
 * 接单页语音播放类
 */

public class VoiceOpen implements MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener{
    private static volatile VoiceOpen voiceOpen;
    private Context context;
    private VoiceDownloadUtils vdu;
    private FileUtils fileUtils;
    private MediaPlayer mp;//语音播放
    private String url = "http://gateway.example/api/queryOrderVoice?mid=";
    private String songName;//文件路径
    /**
     * Static and overwritten by each download; startPlay reads it to build the file path, so
     * download must run before playing.
     */
    private static String orderid;//语音ID，下载文件
    /**
     * True while paused: the first pause() call pauses and sets it, the next resumes and clears
     * it.
     */
    private boolean isPlay;
    private AnimationDrawable animationDrawable;
    private ImageView animationImage;
    private int animationIndex;
    private static final int DOWNLOAD_Success = 0;
    private static final int DOWNLOAD_isExist = 1;
    private static final int DOWNLOAD_Error = 2;
    private VoicePlayImp voicePlayImp;//如果正在播放语音就停止，并且修改状态
    private ImageView lastImg;
    /**
     * -1 means no row has been animated yet, so there is no previous row to report.
     */
    private int lastItem = -1;

    public VoiceOpen(Context mContext) {
        // The application, not the screen: the shared instance outlives the screen that made it.
        context = mContext.getApplicationContext();
        mp = new MediaPlayer();
        vdu = new VoiceDownloadUtils();
        fileUtils = new FileUtils();
        songName = FileUtils.SDPath;
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
    }

    public static VoiceOpen getInstance(Context mContext) {
        if (null == voiceOpen) {
            synchronized (VoiceOpen.class) {
                if (null == voiceOpen) {
                    voiceOpen = new VoiceOpen(mContext);
                }
            }
        }
        return voiceOpen;
    }

    public void download(String voiceid, VoicePlayImp playListener) {
        orderid = voiceid;
        voicePlayImp = playListener;
        new Thread() {
            @Override
            public void run() {
                // mp3下载，根据不同参数存放在不同目录和名称
                int result = vdu.downFile(url + orderid, "voice", orderid + ".mp3", (String) SharedPreferencesUtils.getParam(context, "token", ""));
                // The download blocks, hence the worker thread; the code goes to the Handler so
                // the toasts and playback run on the thread that built this instance.
                handler.sendEmptyMessage(result);
            }
        }.start();
    }

    // 1：下载成功，2：文件已存在，3：下载出错
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                    startPlay();
                    break;
                case 2:
                    startPlay();
                    break;
                case 3:
                    Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 开始播放音乐
     */
    public void startPlay() {
        // The path reuses the "voice" directory and orderid.mp3 name that download passes to
        // downFile.
        MediaManager.playSound(songName + "voice/" + orderid + ".mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Needs the listener set by download. Passing 2 changes animationIndex, so the
                // pending loop from an index-1 call stops re-posting.
                mediaPlayer.release();
                Toast.makeText(context, "播放完成", Toast.LENGTH_SHORT).show();
                voicePlayImp.playCompletion();
                continue_animation1(animationImage, 2);
            }
        });
    }

    public void release() {
        MediaManager.release();
    }

    /**
     * 暂停播放音乐
     */
    public void pause() {
        if (isPlay) {
            MediaManager.resume();
            isPlay = false;
        } else {
            MediaManager.pause();
            isPlay = true;
        }
    }

    /**
     * When the row changes, the listener gets the old position first: tapping row 3 then row 5
     * reports 3, while tapping 3 twice reports nothing.
     */
    public void continue_animation(ImageView image, int index, int position) {
        if (lastItem != position) {
            int previousItem = lastItem;
            lastItem = position;
            if (previousItem != -1) {
                voicePlayImp.playOrderitem(previousItem);
            }
        }
        continue_animation1(image, index);
    }


    /**
     * 接单页，播放语音动画
     *
     * @param index 为1时一直循环播放，其他值只播放一次
     */
    public void continue_animation1(ImageView image, int index) {
        animationIndex = index;
        animationImage = image;
        animationImage.setImageResource(R.drawable.voice_animation);
        animationDrawable = (AnimationDrawable) animationImage.getDrawable();
        animationDrawable.start();
        // Length of one cycle: three 200 ms frames give 600 ms before the next check.
        int duration = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the delay ends, so a later call with another index
                // decides whether this chain continues.
                if (animationIndex == 1) {
                    continue_animation1(animationImage, animationIndex);
                }
            }
        }, duration);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion below.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // These callbacks belong to the constructor's player, not the one MediaManager plays; the
        // field is nulled so it no longer holds a released player.
        mp.release();
        this.mp = null;
    }
    /**
     * Callbacks for the end of a clip and for the row index animated before the current one.
     */
    public interface VoicePlayImp {
        void playCompletion();//播放完成
        void playOrderitem(int position);//通知上一个播放项
    }
}

// Stand-in for JieCao video player 3.x's JCVideoPlayerStandard (fm.jiecao.jcvideoplayer_lib; a renderer; the
// served 4.x and 5.x don't fit setUp(String, String)): a plain view with a thumbnail and a start button.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends FrameLayout {
    public ImageView startButton;
    public ImageView thumbImageView;
    private String url;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // No click listener here, so tapping never plays, unlike the library's start button.
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Sets the video; false when there is no url or it is already set. objects[0], if any, is the title. */
    public boolean setUp(String url, Object... objects) {
        if (TextUtils.isEmpty(url) || url.equals(this.url)) {
            return false;
        }
        this.url = url;
        return true;
    }

    /** Nothing plays in this stand-in, so there is nothing to release. */
    public static void releaseAllVideos() {
    }
}

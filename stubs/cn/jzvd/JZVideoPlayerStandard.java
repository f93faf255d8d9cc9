// Stand-in for the customised video player view: thumb, play button and three share buttons; plays nothing.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class JZVideoPlayerStandard extends JZVideoPlayer {
    public ImageView thumbImageView, facebookButton, instagramButton, whatsappButton, play;
    private OnClickListener thumbOrPlayListener;

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        // Views are made in code with system icons; the library's standard player inflates its own
        // layout with more controls.
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, -1, -1);
        play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        addView(play, new LayoutParams(-2, -2, Gravity.CENTER));
        LinearLayout shares = new LinearLayout(context);
        facebookButton = addShare(shares);
        instagramButton = addShare(shares);
        whatsappButton = addShare(shares);
        addView(shares, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        OnClickListener tap = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == play) play();
                if (thumbOrPlayListener != null) thumbOrPlayListener.onClick(v);
            }
        };
        thumbImageView.setOnClickListener(tap);
        play.setOnClickListener(tap);
    }

    private ImageView addShare(LinearLayout row) {
        ImageView v = new ImageView(getContext());
        v.setImageResource(android.R.drawable.ic_menu_share);
        row.addView(v);
        return v;
    }

    public void setOnThumbOrPlayButtonClickListener(OnClickListener listener) {
        thumbOrPlayListener = listener;
    }
}

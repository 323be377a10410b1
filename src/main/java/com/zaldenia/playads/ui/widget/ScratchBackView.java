/*
 * Back side of a scratch card: it shows a promo's name, a price label, a download button and an
 * image, and can reveal a promo text box after a delay. The constructors only inflate and wire the
 * child views. The owner must then call the public init overload to bind settings, promo data and
 * the download listener before the download button is used. Clicks on the info button or the info
 * box toggle the box's fade, and download clicks go to the supplied listener.
 */
package com.zaldenia.playads.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.anim.AnimationHelper;
import com.zaldenia.playads.util.ImgUrlUtil;
import com.zaldenia.playads.util.Res;

import org.droidparts.util.ui.ViewUtils;

public class ScratchBackView extends RelativeLayout implements View.OnClickListener {

    private static final int SHOW_INFO_DELAY = 3000;

    private ImageView imageView;
    private TextView gameInfoBoxTv;
    private ImageView gameInfoButton;

    /**
     * Created in the view's init and used to post the delayed fade-in of the info box;
     * cancelGameInfoTimer clears its pending messages.
     */
    private Handler handler;

    private TextView nameTxtView;
    private TextView freeTextView;
    private Button downloadBtn;

    private OnClickListener downloadListener;

    public ScratchBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScratchBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScratchBackView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context c) {
        Res.inflate(c, "al_view_scratch_back", this);

        handler = new Handler();

        imageView = (ImageView) Res.findViewById(this, "daily_game_image");
        gameInfoBoxTv = (TextView) Res.findViewById(this, "view_game_info_box");
        gameInfoButton = (ImageView) Res.findViewById(this, "btn_game_info");

        nameTxtView = (TextView) Res.findViewById(this, "daily_name");
        freeTextView = (TextView) Res.findViewById(this, "daily_free_label");
        downloadBtn = (Button) Res.findViewById(this, "daily_store_btn");

        gameInfoButton.setOnClickListener(this);
        gameInfoBoxTv.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);

        // The button starts its alpha animation as soon as the view is built, before any promo
        // data is bound.
        Animation sineAnimation = Res.animation(c, "al_alpha_sine");
        downloadBtn.startAnimation(sineAnimation);
    }

    public void init(ImageFetcher imageFetcher, Settings settings, Promo promo,
                     CountingListener listener, OnClickListener downloadListener) {
        this.downloadListener = downloadListener;

        freeTextView.setTextColor(settings.colors.gamesListPriceLabelText);
        freeTextView.setText(settings.strings.priceFree);
        downloadBtn.setBackgroundColor(settings.colors.downloadButton);
        downloadBtn.setText(settings.strings.downloadButton);

        nameTxtView.setText(promo.getName());

        ImgUrlUtil imgUrlUtil = new ImgUrlUtil(getContext(), settings);

        // The listener's count goes up by one just before the listener is handed to the fetch of
        // this promo's scratch-back image.
        listener.incrementCount(1);
        imageFetcher.attachUnscaled(imgUrlUtil.getScratchBackImgUrl(promo),
                imageView, listener);
    }

    @Override
    public void onClick(View v) {
        if (v == gameInfoButton || v == gameInfoBoxTv) {
            // Messages with code 0, the code that posted runnables carry, are cleared first, so
            // the delayed fade-in from showPromoText does not also run after this toggle.
            cancelGameInfoTimer();
            AnimationHelper.toggleFade(gameInfoBoxTv,
                    AnimationHelper.DEFAULT_ANIMATION_DURATION);
        } else if (v == downloadBtn) {
            // downloadListener is set only by the public init overload and is null until that
            // call.
            downloadListener.onClick(v);
        }
    }

    public void showPromoText(String text) {
        gameInfoBoxTv.setText(text);
        // The info button becomes visible at once, while the box fades in 3 seconds later unless a
        // click cancels it first.
        ViewUtils.setInvisible(false, gameInfoButton);

        Runnable showInfoRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationHelper.fadeIn(gameInfoBoxTv, AnimationHelper.DEFAULT_ANIMATION_DURATION);
            }
        };
        handler.postDelayed(showInfoRunnable, SHOW_INFO_DELAY);
    }

    private void cancelGameInfoTimer() {
        handler.removeMessages(0);
    }
}

/*
 * Runs a memory card game over promos: setContent builds 16 shuffled cards, and each grid cell
 * shows a shared card back and the promo icon in a ViewFlipper. Clicks flip cards, and opening a
 * second card posts a delayed check on the adapter's Handler that either blinks both overlays and
 * reports the promo to the win listener, or flips both cards back. bGameLock blocks clicks while a
 * check runs. mOpenedHolder, the open count and the holder positions are state shared between the
 * click handler and the posted runnables.
 */
package com.zaldenia.playads.delegate.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zaldenia.playads.http.image.CountingListener;
import com.zaldenia.playads.http.image.ImageFetcher;
import com.zaldenia.playads.model.Promo;
import com.zaldenia.playads.model.settings.Settings;
import com.zaldenia.playads.ui.anim.FlipAnimationHelper;
import com.zaldenia.playads.util.Res;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;

public class MemoryGameAdapter extends BaseCountingPromoAdapter implements View.OnClickListener {

    // memory game config
    private static final int GAMES_COUNT = 16;
    /**
     * Delay before two cards that do not match flip back.
     */
    private static final long WAIT_TIMEOUT = 500l;
    private static final int FLIP_DURATION = 100; // ms

    // winBlink config
    private static final int BLINKING_TOTAL_TIME = 1000; // ms
    /**
     * Blinks within BLINKING_TOTAL_TIME, which also delays the win callback until the blink ends.
     */
    private static final int BLINK_COUNT = 4;

    public interface MemoryGameWinListener {
        void notifyWon(Promo promo);
    }

    private final Settings settings;
    private MemoryGameWinListener mWinListener;

    /**
     * Created in the constructor, so posted runnables run on the looper of the thread that built
     * the adapter.
     */
    private final Handler mHandler;

    private CardHolder mOpenedHolder; // only one may be opened at the same time
    private int mOpenedHoldersCount; // the number of opened holders
    /**
     * Set when a pair is checked, and onClick ignores every click while it is true; only the
     * mismatch path clears it.
     */
    private boolean bGameLock;

    public MemoryGameAdapter(Context ctx, ImageFetcher imageFetcher, Settings set, CountingListener listener,
                             MemoryGameWinListener winListener) {
        super(ctx, imageFetcher, listener);
        this.settings = set;
        this.mWinListener = winListener;

        this.mHandler = new Handler();
    }

    @Override
    public void setContent(Collection<Promo> list) {
        // Replaces the given promos with exactly GAMES_COUNT shuffled cards, two of each promo
        // chosen, repeating some promos when there are fewer than GAMES_COUNT / 2.
        super.setContent(spreadGames(GAMES_COUNT, list));
    }

    @Override
    protected int adjustTotalCount(int rawTotal) {
        // Each cell attaches two images, back and front, so positions 0 to 15 seen report 32.
        return rawTotal * 2;
    }

    @Override
    protected View getView(int position, View convertView) {
        View v = convertView;
        if (v == null) {
            v = Res.inflate(getContext(), "al_memory_game_cell");
            CardHolder ch = new CardHolder();
            ch.flipper = (ViewFlipper) Res.findViewById(v, "al_view_flipper");
            ch.back = (ImageView) Res.findViewById(v, "al_view_back");
            ch.front = (ImageView) Res.findViewById(v, "al_view_front");
            ch.overlay = Res.findViewById(v, "al_view_overlay");
            v.setTag(ch);
            v.setOnClickListener(this);
        }

        CardHolder holder = (CardHolder) v.getTag();

        Promo promo = getItem(position);

        // Stored on every bind because recycled cells move between positions; onClick and the win
        // check find the promo through it.
        holder.position = position;

		String iconUrl = promo.getIconUrl();
        // Every card uses the first configured card image as its back.
        String backUrl = settings.assets.memoryCardImages.get(0).portraitUrl;

        imageFetcher.attachUnscaled(backUrl, holder.back, countingListener);
        imageFetcher.attachScaledRounded(iconUrl, holder.front, countingListener);

        return v;
    }

    @Override
    public void onClick(View v) {
        if (!bGameLock) {
            CardHolder holder = (CardHolder) v.getTag();
            // A click on the card that is already open is ignored, so a card cannot pair with
            // itself.
            if (mOpenedHolder == null || (mOpenedHolder.position != holder.position)) {
                flip(holder.flipper); // flip current

                // The card counts as opened when, right after the flip call, the flipper is not
                // showing child 0.
                if (!isShowingFrontImage(holder.flipper))
                    mOpenedHoldersCount++;

                if (mOpenedHoldersCount == 2) {
                    startCheckForWinTask(holder);
                } else {
                    // remember this card as an opened one.
                    mOpenedHolder = holder;
                }
            }
        }
    }

    /**
     * Flips both cards and clears the open state; mOpenedHolder must still be set when this runs.
     */
    private void reset(CardHolder holder) {
        flip(holder.flipper);
        flip(mOpenedHolder.flipper);
        mOpenedHolder = null;
        mOpenedHoldersCount = 0;
    }

    /**
     * When child 0 is showing the flip goes LEFT_RIGHT, otherwise RIGHT_LEFT.
     */
    private static void flip(ViewFlipper flipper) {
        FlipAnimationHelper.flipTransition(flipper, isShowingFrontImage(flipper) ? FlipAnimationHelper.FlipDirection.LEFT_RIGHT
                : FlipAnimationHelper.FlipDirection.RIGHT_LEFT, FLIP_DURATION);
    }

    private static boolean isShowingFrontImage(ViewFlipper flipper) {
        return flipper.getDisplayedChild() == 0;
    }

    /**
     * Requires mOpenedHolder to be set, and compares the two cards' promos with equals. A match
     * blinks after 200 ms and leaves the lock set, so no more clicks are taken; a mismatch flips
     * both cards after WAIT_TIMEOUT and unlocks.
     */
    public void startCheckForWinTask(final CardHolder holder) {
        bGameLock = true;
        boolean win = getItem(mOpenedHolder.position).equals(getItem(holder.position));

        if (win) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    winBlink(mOpenedHolder.overlay, holder.overlay);
                    mOpenedHoldersCount = 0;
                }
            };

            mHandler.postDelayed(runnable, 200L);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    reset(holder);
                    bGameLock = false;
                }
            };

            mHandler.postDelayed(runnable, WAIT_TIMEOUT);
        }
    }

    /**
     * Takes the first maxCount / 2 promos, fills any remaining pairs with random picks, puts each
     * pick in twice, then shuffles. With 5 promos, pairs 5..7 repeat random ones. An empty
     * collection makes nextInt(0) throw.
     */
    private static ArrayList<Promo> spreadGames(int maxCount, Collection<Promo> promos) {
        ArrayList<Promo> all = new ArrayList<Promo>(promos);
        Random random = new Random();

        ArrayList<Promo> chosen = new ArrayList<Promo>();

        for (int i = 0; i < maxCount / 2; i++) {
            Promo promo = all.get(i >= all.size() ? random.nextInt(all.size()) : i);
            chosen.add(promo);
            chosen.add(promo);
        }

        Collections.shuffle(chosen);

        return chosen;
    }

    private void winBlink(final View view1, final View view2) {
        Animation blink = FlipAnimationHelper.getBlinkAnimation(BLINKING_TOTAL_TIME, BLINK_COUNT);
        // The overlays are made visible for the blink and are not hidden again here.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        view1.startAnimation(blink);
        view2.startAnimation(blink);

        // Reads mOpenedHolder before clearing it, and waits the full blink time so the listener
        // fires as the animation ends.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mWinListener.notifyWon(getItem(mOpenedHolder.position));
                mOpenedHolder = null;
            }
        };
        mHandler.postDelayed(runnable, BLINKING_TOTAL_TIME);
    }

    private static class CardHolder {
        int position;
        ViewFlipper flipper;
        ImageView back;
        ImageView front;
        View overlay;
    }

}

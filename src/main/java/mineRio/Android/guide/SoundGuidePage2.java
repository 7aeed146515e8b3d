/*
 * Plays a four-step guide sequence on the guide content layout: the root fades in over 500 ms, the
 * yellow text over 1000 ms, then the white and gray texts together, and after a 2500 ms delay the
 * root fades out. Each step's end listener calls the matching on... callback, which starts the
 * next step, so one alphaInPage call after init drives the whole chain. At the end the texts are
 * hidden and the listener, if set, is told the page is complete.
 */
package mineRio.Android.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaltaria.opencam.R;

import us.renbenix.common.log.GLogger;

public class SoundGuidePage2 implements SoundGuidPageModel {

    protected static final String TAG = SoundGuidePage2.class.getSimpleName();
    /**
     * Needed to load the animation resources.
     */
    private Context mContext;
    private TextView mYellowText;
    private TextView mWhiteText;
    private TextView mGrayText;
    private ViewGroup mRoot;
    /**
     * Optional; when null, the end of the sequence goes unreported.
     */
    private OnPagerStateChangeListener mListener;

    /**
     * Must run before any animation method, since those methods dereference these view and context
     * fields.
     */
    public void init(Activity ac) {
        mContext = ac;
        mRoot = (ViewGroup) ac.findViewById(R.id.lay_guide_content);
        mYellowText = (TextView) ac.findViewById(R.id.sound_guide_2_yellow);
        mWhiteText = (TextView) ac.findViewById(R.id.sound_guide_2_white);
        mGrayText = (TextView) ac.findViewById(R.id.sound_guide_2_gray);
    }

    @Override
    public void setOnPagerStateChangeListener(OnPagerStateChangeListener l) {
        mListener = l;
    }

    public void showYellowText() {
        // Start and end timestamps for steps 1 to 4 let the real duration of each step be
        // measured.
        GLogger.i("Guide", "Page1 2 start:" + System.currentTimeMillis());
        final Animation mAnimAlphaIn = AnimationUtils.loadAnimation(mContext,
                R.anim.guide_alpha_in);
        mAnimAlphaIn.setDuration(1000);
        mAnimAlphaIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GLogger.i("Guide", "Page1 2 end:" + System.currentTimeMillis());
                onAnimEndYellow();
            }
        });
        // setAnimation only attaches the animation, so it runs from the view's next draw, which
        // making the view visible brings about.
        mYellowText.setAnimation(mAnimAlphaIn);
        mYellowText.setVisibility(View.VISIBLE);
    }

    public void showYellowWhiteAndGrayText() {
        GLogger.i("Guide", "Page1 3 start:" + System.currentTimeMillis());
        // No setDuration call here, so this step keeps the duration from the animation resource.
        final Animation mAnimAlphaIn = AnimationUtils.loadAnimation(mContext,
                R.anim.guide_alpha_in);
        mAnimAlphaIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GLogger.i("Guide", "Page1 3 end:" + System.currentTimeMillis());
                onAnimEndWhiteAndroidGrayText();
            }
        });
        // One Animation instance drives both views, so they fade together and its end callback
        // moves the sequence on.
        mGrayText.setAnimation(mAnimAlphaIn);
        mWhiteText.setAnimation(mAnimAlphaIn);
        mGrayText.setVisibility(View.VISIBLE);
        mWhiteText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimEndYellow() {
        showYellowWhiteAndGrayText();
    }

    @Override
    public void onAnimEndWhiteAndroidGrayText() {
        alphaOutPage();
    }

    @Override
    public void alphaInPage() {
        GLogger.i("Guide", "Page1 1 start:" + System.currentTimeMillis());
        final Animation mAnimAlphaIn = AnimationUtils.loadAnimation(mContext,
                R.anim.guide_alpha_in);
        mAnimAlphaIn.setDuration(500);
        mAnimAlphaIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GLogger.i("Guide", "Page1 1 end:" + System.currentTimeMillis());
                onAlphaInPage();
            }
        });
        // The fade starts at once; setting the root VISIBLE lets it be drawn during the fade and
        // keeps it shown afterwards.
        mRoot.startAnimation(mAnimAlphaIn);
        mRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void alphaOutPage() {
        GLogger.i("Guide", "Page1 4 start:" + System.currentTimeMillis());
        final Animation mAnimAlphaOut = AnimationUtils.loadAnimation(mContext,
                R.anim.guide_alpha_out);
        // The fade-out waits 2500 ms so the full text stays readable; the root is gone 2500 ms
        // plus the resource duration after this call.
        mAnimAlphaOut.setStartOffset(2500);
        mAnimAlphaOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GLogger.i("Guide", "Page1 4 end:" + System.currentTimeMillis());
                onAlphaOutPage();
            }
        });
        mRoot.startAnimation(mAnimAlphaOut);
        // Marked INVISIBLE at once; the running animation still draws the root until the fade
        // ends.
        mRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAlphaInPage() {
        showYellowText();
    }

    @Override
    public void onAlphaOutPage() {
        // Texts are reset to hidden so a later run reveals them again, before completion is
        // reported.
        mGrayText.setVisibility(View.INVISIBLE);
        mWhiteText.setVisibility(View.INVISIBLE);
        mYellowText.setVisibility(View.INVISIBLE);
        if (mListener != null) {
            mListener.onPagePlayComplete();
        }
    }
}

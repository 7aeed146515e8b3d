/*
 * Runs the same fade-in, staged text reveal and delayed fade-out as the second guide page, but on
 * the third page's texts and with no timing logs. init hides the three texts up front. Each
 * animation-end listener calls the next step, so one alphaInPage call after init plays the root
 * fade-in (500 ms), the yellow text (1000 ms), then the white and gray text, and finally a
 * fade-out delayed by 2500 ms that ends by notifying the listener.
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

public class SoundGuidePage3 implements SoundGuidPageModel {

    protected static final String TAG = SoundGuidePage3.class.getSimpleName();
    private Context mContext;
    private TextView mYellowText;
    private TextView mWhiteText;
    private TextView mGrayText;
    private ViewGroup mRoot;
    private OnPagerStateChangeListener mListener;

    @Override
    public void init(Activity ac) {
        mContext = ac;
        mRoot = (ViewGroup) ac.findViewById(R.id.lay_guide_content);
        mYellowText = (TextView) ac.findViewById(R.id.sound_guide_3_yellow);
        mWhiteText = (TextView) ac.findViewById(R.id.sound_guide_3_white);
        mGrayText = (TextView) ac.findViewById(R.id.sound_guide_3_gray);
        // Hiding the texts here means every reveal step starts from an invisible state, whatever
        // the layout declares.
        mYellowText.setVisibility(View.INVISIBLE);
        mWhiteText.setVisibility(View.INVISIBLE);
        mGrayText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setOnPagerStateChangeListener(OnPagerStateChangeListener l) {
        mListener = l;
    }

    @Override
    public void showYellowText() {
        final Animation mAnimAlphaIn = AnimationUtils.loadAnimation(mContext,
                R.anim.guide_alpha_in);
        // Overrides the resource duration so the yellow text takes 1000 ms to appear.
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
                onAnimEndYellow();
            }
        });
        // startAnimation begins the fade at once rather than waiting for the view to be drawn.
        mYellowText.startAnimation(mAnimAlphaIn);
        mYellowText.setVisibility(View.VISIBLE);
    }

    public void showYellowWhiteAndGrayText() {
        // Without setDuration, this step uses the duration from the animation resource.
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
                onAnimEndWhiteAndroidGrayText();
            }
        });
        // Both views share one Animation instance, so they fade together and its single end
        // callback advances to the fade-out once.
        mGrayText.setVisibility(View.VISIBLE);
        mWhiteText.setVisibility(View.VISIBLE);
        mGrayText.startAnimation(mAnimAlphaIn);
        mWhiteText.startAnimation(mAnimAlphaIn);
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
                onAlphaInPage();
            }
        });
        mRoot.startAnimation(mAnimAlphaIn);
        mRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void alphaOutPage() {
        final Animation mAnimAlphaOut = AnimationUtils.loadAnimation(mContext,
                R.anim.guide_alpha_out);
        // A 2500 ms delay before fading out keeps the full text on screen; the page vanishes 2500
        // ms plus the resource duration after this call.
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
                onAlphaOutPage();
            }
        });
        mRoot.startAnimation(mAnimAlphaOut);
        // Set hidden right away; the running animation keeps the root drawn until the fade
        // completes.
        mRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAlphaInPage() {
        showYellowText();
    }

    @Override
    public void onAlphaOutPage() {
        // The texts go back to hidden, matching the state init sets, before completion is
        // reported.
        mGrayText.setVisibility(View.INVISIBLE);
        mWhiteText.setVisibility(View.INVISIBLE);
        mYellowText.setVisibility(View.INVISIBLE);
        // With no listener registered, the finished sequence is simply not reported.
        if (mListener != null) {
            mListener.onPagePlayComplete();
        }
    }
}

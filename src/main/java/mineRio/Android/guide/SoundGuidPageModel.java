/*
 * Contract for a guide page that fades in, reveals its text in steps, fades out and reports
 * completion; each show or alpha step has an on... callback that starts the next step.
 */
package mineRio.Android.guide;

import android.app.Activity;

public interface SoundGuidPageModel{
    
    public void init(Activity ac);
    
    /**
     * Told once a page has finished its whole sequence.
     */
    public interface OnPagerStateChangeListener {
        public void onPagePlayComplete();
    }

    public void setOnPagerStateChangeListener(OnPagerStateChangeListener l);
    
    public void alphaInPage();
    
    public void showYellowText();
    
    public void showYellowWhiteAndGrayText();
    
    public void onAnimEndYellow();
    
    public void onAnimEndWhiteAndroidGrayText();

    public void alphaOutPage();
    
    public void onAlphaInPage();
    
    public void onAlphaOutPage();
}

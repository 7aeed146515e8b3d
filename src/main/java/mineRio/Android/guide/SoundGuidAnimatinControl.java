package mineRio.Android.guide;

/**
 * 音效引导页动画切换类
 */
public class SoundGuidAnimatinControl {
}

/*
 * Contract for building an effect preview, finding the effect within a class, making class
 * thumbnails and releasing native data.
 */
package com.zaltaria.opencam.photo;

/**
 * 滤镜预览生成接口
 * 
 */
public interface EffectPreviewMakerInterface {

    /**
     * 初始化 Effect
     */
    public void makePreview();

    /**
     * 判断滤镜参数是否为滤镜包
     */

    public boolean isEftClass(String effectParam);

    /**
     * Finds the effect to use within the current effect class, or null when there is none.
     */
    public EffectInfo findEftClassInfo();

    /**
     * 生成所有滤镜的缩略图 (在预览图出来后再开始)
     */
    public void makeEffectClassThumb();

    /**
     * 释放JNI的处理数据
     */
    public void releaseJniData();
}

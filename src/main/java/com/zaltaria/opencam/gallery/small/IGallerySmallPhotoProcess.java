/*
 * Callbacks from the small gallery's logic to its host: hooks around photo loading and reloading,
 * a path filter, delete progress and results, and the puzzle picking mode.
 */
package com.zaltaria.opencam.gallery.small;

import com.zaltaria.opencam.sandbox.SandBoxData;

public interface IGallerySmallPhotoProcess {

    public void beforeThreadForGetPhotoes();

    public boolean filter(String path);

    public void getPhotoesFinish(boolean isAllRefresh);

    public void reLoad();

    /**
     * 更新删除进度, 由实现类负责显示.
     * 
     * @param position
     */
    public void updateDeleteProgress(int position);

    public void deleteFinish();

    public void cannotDelete();

    /**
     * 选择了一张图照片
     * 
     * @param pp
     */
    public void puzzleSelected(SandBoxData pp);

    public boolean isPuzzleBackForInterface();

    public boolean isPuzzleReplaceForInterface();
}

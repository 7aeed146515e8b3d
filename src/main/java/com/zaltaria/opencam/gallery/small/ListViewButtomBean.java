/*
 * Holds the views of one thumbnail cell: its container, the thumbnail, a checkbox, a sound icon
 * and a second icon. NewHoldView fills it in from the container's children at indices 0 to 3.
 */
package com.zaltaria.opencam.gallery.small;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

public class ListViewButtomBean {

    public ViewGroup vg;

    public ImageView iv;

    public CheckBox cb;

    public ImageView soundiv;

    public ImageView piv;

    public ListViewButtomBean(ViewGroup vg, ImageView iv, CheckBox cb, ImageView soundiv,ImageView piv) {
        super();
        this.vg = vg;
        this.iv = iv;
        this.cb = cb;
        this.soundiv = soundiv;
        this.piv = piv;
    }

    /**
     * Leaves every view null until the setters are called.
     */
    public ListViewButtomBean() {
    }



    public ViewGroup getVg() {
        return vg;
    }

    public void setVg(ViewGroup vg) {
        this.vg = vg;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public CheckBox getCb() {
        return cb;
    }

    public void setCb(CheckBox cb) {
        this.cb = cb;
    }

    public ImageView getSoundiv() {
        return soundiv;
    }

    public void setSoundiv(ImageView soundiv) {
        this.soundiv = soundiv;
    }

    public ImageView getPiv() {
        return piv;
    }

    public void setPiv(ImageView piv) {
        this.piv = piv;
    }

}

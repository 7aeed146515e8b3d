/*
 * Supplies a list of Video items.
 */
package com.zaltaria.opencam.gallery.small;

import java.util.List;

public interface AbstructProvider {

    List<Video> getList();
}

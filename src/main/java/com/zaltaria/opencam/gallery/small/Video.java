package com.zaltaria.opencam.gallery.small;

/**
 * A video item of the gallery, as an AbstructProvider lists them. No caller reads anything of it
 * yet.
 */
public class Video {
}

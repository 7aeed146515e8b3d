/*
 * Builds a minimal EXIF APP1 segment holding only the orientation tag: AddDirect lays out the
 * marker, the length, the Exif header and a one-entry big-endian TIFF structure, and
 * getExifOrientation maps clockwise degrees to the value to pass it.
 */
package com.zaltaria.opencam.common;

/**
 * Builds a JPEG EXIF block (a whole APP1 segment, marker included) in mData, for the render
 * engine to put into the JPEGs it writes.
 */
public class JpegExifMaker {

    /** The APP1 segment; empty until a tag is added. */
    public byte[] mData = new byte[0];

    /**
     * Sets the block to one holding the orientation tag (0x0112) with the given EXIF value.
     */
    public void AddDirect(int exifOrientation) {
        // The SHORT value sits in the first two bytes of the four-byte value field, as big-endian
        // order requires.
        byte[] tiff = new byte[] {
                'M', 'M', 0, 42, 0, 0, 0, 8, // big-endian TIFF header, IFD0 at offset 8
                0, 1, // one entry
                0x01, 0x12, 0, 3, 0, 0, 0, 1, // orientation, SHORT, count 1
                (byte) (exifOrientation >> 8), (byte) exifOrientation, 0, 0,
                0, 0, 0, 0 // no next IFD
        };
        // The length field counts itself (2), the Exif header (6) and the 26 TIFF bytes, so it is
        // 34 and mData is 36 bytes.
        int length = 2 + 6 + tiff.length;
        mData = new byte[2 + length];
        mData[0] = (byte) 0xFF;
        mData[1] = (byte) 0xE1;
        mData[2] = (byte) (length >> 8);
        mData[3] = (byte) length;
        byte[] exif = new byte[] {
                'E', 'x', 'i', 'f', 0, 0
        };
        System.arraycopy(exif, 0, mData, 4, exif.length);
        System.arraycopy(tiff, 0, mData, 10, tiff.length);
    }

    /**
     * The EXIF orientation value of a clockwise turn: 0 gives 1, 90 gives 6, 180 gives 3 and
     * 270 gives 8.
     */
    public static int getExifOrientation(int degrees) {
        switch (degrees) {
            case 90:
                return 6;
            case 180:
                return 3;
            case 270:
                return 8;
            default:
                return 1;
        }
    }
}

/*
 * Packs a gray grid from AndroidImageLoader into 1-bit raster rows, marking each pixel at or below
 * the threshold. It also keeps the low and high bytes of the raster's size, which the getters hand
 * to the raster command. The getters reflect only the latest convert or setDimensions call.
 */
package com.pelnoren.jpos.image;

public class MobileImageConverter {
    private int widthLow;
    private int widthHigh;
    private int heightLow;
    private int heightHigh;

    private int power(int base, int power) {
        int result = 1;
        for (int i = 0; i < power; i++) {
            result *= base;
        }
        return result;
    }

    public int getWidthLow() {
        return widthLow;
    }

    public int toByteWidth(int width) {
        // Rounds up to whole bytes: a width of 100 gives 12 with remainder 4, so 13.
        int byteWidth = width / 8;
        if (width % 8 != 0) {
            byteWidth++;
        }
        return byteWidth;
    }

    public void setDimensions(int width, int height) {
        // Splits each size into a low and a high byte, so 300 gives low 44 and high 1. convert
        // passes the width in bytes, not dots.
        widthLow = width % 256;
        widthHigh = width / 256;
        heightLow = height % 256;
        heightHigh = height / 256;

        if (widthHigh > 255) {
            widthHigh = 255;
        }
        if (heightHigh > 8) {
            heightHigh = 8;
        }
    }

    // Packs pixels at or below the threshold into 1-bit rows, most significant bit first
    public byte[] convert(int[][] image, int threshold) {
        int width = image.length;
        int height = image[0].length;
        int byteWidth = toByteWidth(width);

        setDimensions(byteWidth, height);

        byte[] imageData = new byte[byteWidth * height];
        int index = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // With width 20 there are three bytes per row. x = 8 and x = 16 step the index to
                // 1 and 2, and the step after the row makes 3, the next row's first byte.
                if (x != 0 && x % 8 == 0) {
                    index++;
                }
                if (image[x][y] <= threshold) {
                    imageData[index] |= (byte) power(2, 7 - x % 8);
                }
            }
            index++;
        }

        return imageData;
    }

    public int getWidthHigh() {
        return widthHigh;
    }

    public int getHeightLow() {
        return heightLow;
    }

    public int getHeightHigh() {
        return heightHigh;
    }
}

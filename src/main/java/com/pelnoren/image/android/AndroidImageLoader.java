/*
 * Turns a Bitmap into a grid of weighted gray values, indexed [x][y], and keeps a threshold
 * halfway between the lowest and highest values seen. getThreshold reads 0 until loadImage has
 * run.
 */
package com.pelnoren.image.android;

import android.graphics.Bitmap;

public class AndroidImageLoader {
    private int threshold;

    // Weighted brightness of an RGB pixel
    private int toGray(int rgb) {
        int red = (rgb & 0x00FF0000) >> 16;
        int green = (rgb & 0x0000FF00) >> 8;
        int blue = (rgb & 0x000000FF);

        // Weights red, green and blue 3:10:1, so a result runs from 0 to 3570. For 0x102030, red
        // 16, green 32 and blue 48 give 48 + 320 + 48 = 416.
        return red * 3 + green * 10 + blue;
    }

    public int getThreshold() {
        return threshold;
    }

    public int[][] loadImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[][] renderedImage = new int[width][height];
        int minGray = 255;
        int maxGray = 0;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                renderedImage[x][y] = toGray(bitmap.getPixel(x, y));

                if (renderedImage[x][y] < minGray) {
                    minGray = renderedImage[x][y];
                }
                if (renderedImage[x][y] > maxGray) {
                    maxGray = renderedImage[x][y];
                }
            }
        }

        threshold = (minGray + maxGray) / 2;

        return renderedImage;
    }
}

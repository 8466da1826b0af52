/*
 * Builds raw printer command byte arrays. Each method returns a fresh array and sends nothing, so
 * callers must queue the result themselves.
 */
package com.pelnoren.jpos.command;

public class ESCPOS {
    private byte[] defaultCommand = {(byte) 0x1D, (byte) 0x53, (byte) 0x4D, (byte) 0x01, (byte) 0x31};

    /**
     * Three bytes: the prefix, the command letter, then the value cast to a byte, so a value above
     * 255 keeps only its low eight bits.
     */
    private byte[] buildCommand(byte prefix, char command, int value) {
        return new byte[]{prefix, (byte) command, (byte) value};
    }

    public byte[] setAlignment(int alignment) {
        return buildCommand((byte) 27, 'a', alignment);
    }

    public byte[] openCashDrawer(int pin, int onTime, int offTime) {
        return new byte[]{27, 112, (byte) pin, (byte) onTime, (byte) offTime};
    }

    // GS v 0: raster bit image
    public byte[] rasterImage(int m, int xL, int xH, int yL, int yH, byte[] data) {
        int dataLength = data.length;
        // Eight header bytes come first, and the image data is copied in unchanged from offset 8.
        byte[] result = new byte[dataLength + 8];

        result[0] = 0x1D;
        result[1] = 0x76;
        result[2] = 0x30;
        result[3] = (byte) m;
        result[4] = (byte) xL;
        result[5] = (byte) xH;
        result[6] = (byte) yL;
        result[7] = (byte) yH;

        System.arraycopy(data, 0, result, 8, dataLength);

        return result;
    }
}

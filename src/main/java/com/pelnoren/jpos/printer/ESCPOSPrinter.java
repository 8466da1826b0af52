/*
 * Turns print jobs into command bytes and places them on the shared RequestQueue; a RequestHandler
 * thread drains that queue to the port, and nothing is written here. An image passes through
 * AndroidImageLoader for gray values and a threshold, then MobileImageConverter for packed rows
 * and size bytes, then ESCPOS for the raster header. The queue is a process-wide singleton, so
 * commands from every instance are sent in the order they were queued.
 */
package com.pelnoren.jpos.printer;

import android.graphics.Bitmap;

import com.pelnoren.jpos.command.ESCPOS;
import com.pelnoren.image.android.AndroidImageLoader;
import com.pelnoren.jpos.image.MobileImageConverter;
import com.pelnoren.jpos.request.RequestQueue;

public class ESCPOSPrinter {
    private static byte defaultFlag = 0;
    private static byte defaultLevel = 0x00;
    private static byte defaultMode = 0x42;
    private static long timeoutMillis = 2000L;

    protected ESCPOS escPos;
    protected RequestQueue requestQueue;

    private final byte[] newline = new byte[]{(byte) '\n'};
    private final int dotSpacing = 4;
    private final int lineSpacingUnit = 4;
    private final int defaultLineHeight = 12;
    private final int pageWidth = 96;
    private String charsetName;
    private OLEPOSCommand oleposCommand;
    private int counter = 0;
    private byte status = 0;
    private int column = 0;
    private boolean boldEnabled = false;
    private boolean underlineEnabled = false;
    private boolean reverseEnabled = false;
    private byte[] initCommand = new byte[]{0x1b, 0x5b, 0x49, 0x01};
    private byte[] escCommand = new byte[]{0x1b, 0x5b, 0x49, 0x00};

    public ESCPOSPrinter() {
        this("ISO-8859-1");
    }

    public ESCPOSPrinter(String charset) {
        this.charsetName = charset;
        escPos = new ESCPOS();
        requestQueue = RequestQueue.getInstance();
        oleposCommand = new OLEPOSCommand(charset, requestQueue);
        // Queues the charset selection at construction, ahead of any later job. A RequestHandler
        // constructed afterwards clears the queue, and this command is lost with it.
        setCharset(charset);
    }

    private void setCharset(String charset) {
        byte[] setCharsetCommand;

        // Any name other than UTF-8, matched ignoring case, takes the second form.
        if (charset.equalsIgnoreCase("UTF-8")) {
            setCharsetCommand = new byte[]{0x1b, 0x58, 0x01};
        } else {
            setCharsetCommand = new byte[]{0x1b, 0x58, 0x00};
        }

        requestQueue.enqueueBytes(setCharsetCommand);
    }

    public int printImage(Bitmap bitmap, int alignment) {
        return printImageAligned(bitmap, alignment, 0);
    }

    public int printImageAligned(Bitmap bitmap, int alignment, int scaleMode) {
        AndroidImageLoader imageLoader = new AndroidImageLoader();
        MobileImageConverter converter = new MobileImageConverter();

        int[][] grayImage = imageLoader.loadImage(bitmap);

        if (grayImage != null) {
            byte[] imageData = converter.convert(grayImage, imageLoader.getThreshold());

            // Alignment is queued before the raster and reset to 0 after it, so later output does
            // not inherit the image's alignment.
            requestQueue.enqueueBytes(escPos.setAlignment(alignment));
            requestQueue.enqueueBytes(escPos.rasterImage(scaleMode, converter.getWidthLow(), converter.getWidthHigh(),
                    converter.getHeightLow(), converter.getHeightHigh(), imageData));
            requestQueue.enqueueBytes(escPos.setAlignment(0));

            return 0;
        }

        return -1;
    }

    public void partialCut() {
        requestQueue.enqueueBytes(new byte[]{0x1B, 0x6D});
    }

    /**
     * Queues one newline per line; a count of zero or less queues nothing.
     */
    public void feedLines(int lines) {
        for (int i = 0; i < lines; i++) {
            requestQueue.enqueueBytes(newline);
        }
    }

    public void openCashDrawer(int pin, int onTime, int offTime) {
        requestQueue.enqueueBytes(escPos.openCashDrawer(pin, onTime, offTime));
    }
}

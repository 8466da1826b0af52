/*
 * Holds the charset, its own ESCPOS builder and the RequestQueue passed in by ESCPOSPrinter, which
 * is the shared singleton.
 */
package com.pelnoren.jpos.printer;

import com.pelnoren.jpos.command.ESCPOS;
import com.pelnoren.jpos.request.RequestQueue;

class OLEPOSCommand {
    private final char escChar = 27;

    private String charset;
    private ESCPOS escpos;
    private RequestQueue requestQueue;

    protected OLEPOSCommand(String charset, RequestQueue requestQueue) {
        this.charset = charset;
        escpos = new ESCPOS();
        this.requestQueue = requestQueue;
    }
}

/*
 * A Runnable that drains the shared RequestQueue onto the output stream that WiFiPort.connect
 * published through PortMediator, one blocking dequeue and write at a time. It first writes two
 * zero bytes and pauses 400 ms. It repeats that when more than 59 seconds have passed since the
 * last such write. Interrupting the thread clears the queue and ends the loop.
 */
package com.pelnoren.request.android;

import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.pelnoren.jpos.request.RequestData;
import com.pelnoren.jpos.request.RequestQueue;
import com.pelnoren.port.PortMediator;

import java.io.IOException;
import java.io.OutputStream;

public class RequestHandler implements Runnable {
    private RequestQueue requestQueue;
    private OutputStream outputStream;

    public RequestHandler() {
        requestQueue = RequestQueue.getInstance();
        // Anything queued before construction is discarded, so the handler must exist before jobs
        // are queued for it.
        requestQueue.clear();
    }

    private void writeBytes(byte[] data) throws IOException {
        outputStream.write(data);
        outputStream.flush();
    }

    @Override
    public void run() {
        long lastWriteTime = System.currentTimeMillis();
        byte[] heartbeatData = new byte[2];

        try {
            PortMediator mediator = PortMediator.getInstance();
            // This is null if connect has not run; the first write then throws, and the general
            // catch reports it.
            outputStream = mediator.getOutput();

            writeBytes(heartbeatData);
            Thread.sleep(400);

            while (!Thread.currentThread().isInterrupted()) {
                RequestData requestData = requestQueue.dequeue();
                byte[] data = requestData.getData();

                long currentTime = System.currentTimeMillis();
                long elapsedTime = currentTime - lastWriteTime;

                // Wake the connection up again after a long idle period
                if (elapsedTime > 59000) {
                    writeBytes(heartbeatData);
                    // Only heartbeats reset this time; data writes do not, so the gap is measured
                    // from the previous heartbeat.
                    lastWriteTime = System.currentTimeMillis();
                    Thread.sleep(400);
                }

                writeBytes(data);
            }
        } catch (InterruptedException e) {
            requestQueue.clear();
        } catch (Exception exception) {
            // The connection failed or was never made. Closing it makes the printer read as
            // disconnected, so the next print connects again.
            ExceptionUtilities.reportException(exception);
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                ExceptionUtilities.reportException(e);
            }
        }
    }
}

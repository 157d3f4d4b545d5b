// Replacement for the usb-serial-for-android library (not served here), written from the app's
// calls (comm/USB_copy.java, comm/USB.java): the port is a usbstandin.BulkPort whose reader keeps
// what arrives for read(dest, timeout). The baud rate is only stored: this stand-in sends no
// control transfers to the chip.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import usbstandin.BulkPort;

public class UsbSerialDriver {

    private final BulkPort port;
    private int baudRate = 9600;

    /** Chunks read from the IN endpoint and not yet handed to read(). */
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private byte[] pending;
    private int pendingOffset;

    public UsbSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
        this.port = new BulkPort(device, connection);
    }

    /** Claims interface 0, sets up both bulk endpoints and starts the reader thread. */
    public synchronized void open() throws IOException {
        if (port.isOpen()) {
            return;
        }
        port.open();
        received.clear();
        pending = null;
        port.startReader("UsbSerialDriver", received::add);
    }

    /** Stores the rate (no control transfer is sent) and returns it. */
    public int setBaudRate(int baudRate) throws IOException {
        if (!port.isOpen()) {
            throw new IOException("Driver is not open");
        }
        this.baudRate = baudRate;
        return baudRate;
    }

    /**
     * Copies up to dest.length received bytes into dest, waiting up to timeoutMillis for the
     * first one (0 waits without limit); returns how many, 0 when nothing came in time.
     */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (!port.isOpen()) {
            throw new IOException("Driver is not open");
        }
        int count = 0;
        synchronized (received) {
            try {
                while (count < dest.length) {
                    if (pending == null) {
                        if (count == 0) {
                            pending = timeoutMillis > 0
                                    ? received.poll(timeoutMillis, TimeUnit.MILLISECONDS)
                                    : received.take();
                        } else {
                            pending = received.poll();
                        }
                        pendingOffset = 0;
                        if (pending == null) {
                            break;
                        }
                    }
                    int n = Math.min(dest.length - count, pending.length - pendingOffset);
                    System.arraycopy(pending, pendingOffset, dest, count, n);
                    count += n;
                    pendingOffset += n;
                    if (pendingOffset == pending.length) {
                        pending = null;
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Read interrupted", e);
            }
        }
        return count;
    }

    /** Sends src on the bulk OUT endpoint; returns the bytes sent. */
    public int write(byte[] src, int timeoutMillis) throws IOException {
        int sent = port.write(src, timeoutMillis);
        if (sent < 0) {
            throw new IOException("Driver is not open");
        }
        if (sent < src.length) {
            throw new IOException("Bulk transfer failed after " + sent + " of " + src.length + " bytes");
        }
        return sent;
    }

    /** Stops the reader, releases the interface and closes the connection. */
    public void close() throws IOException {
        port.close();
    }
}

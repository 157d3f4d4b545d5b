// Shared by the two USB serial library stand-ins (felhr UsbSerial, usb-serial-for-android): a serial
// port over a USB device's bulk endpoints. open() claims interface 0 and finds its bulk OUT and bulk
// IN endpoints; write() is a bulkTransfer on OUT; startReader() starts a thread that waits on a
// UsbRequest queued on IN (queue + UsbDeviceConnection.requestWait) and hands every chunk to a sink
// until close(). Each request asks for one byte, so bytes come out as they arrive (Robolectric's
// UsbRequest only completes a request once its whole buffer is filled).
package usbstandin;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.function.Consumer;

public class BulkPort {

    private static final int READ_CHUNK = 1;
    private static final int WAKE_MILLIS = 10;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    private UsbRequest inRequest;
    private volatile boolean opened;
    private Thread reader;
    private final Object wakeLock = new Object();
    private boolean inQueue;  // the reader is inside UsbRequest.queue (guarded by wakeLock)

    public BulkPort(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public boolean isOpen() {
        return opened;
    }

    /** Claims interface 0 and sets up both bulk endpoints (nothing when already open). */
    public synchronized void open() throws IOException {
        if (opened) {
            return;
        }
        usbInterface = firstInterface(device);
        if (usbInterface == null) {
            throw new IOException("USB device has no interface");
        }
        if (!connection.claimInterface(usbInterface, true)) {
            throw new IOException("Could not claim USB interface 0");
        }
        outEndpoint = null;
        inEndpoint = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT && outEndpoint == null) {
                outEndpoint = endpoint;
            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && inEndpoint == null) {
                inEndpoint = endpoint;
            }
        }
        if (outEndpoint == null || inEndpoint == null) {
            connection.releaseInterface(usbInterface);
            throw new IOException("USB interface 0 lacks a bulk IN or bulk OUT endpoint");
        }
        inRequest = new UsbRequest();
        if (!inRequest.initialize(connection, inEndpoint)) {
            inRequest.close();
            inRequest = null;
            connection.releaseInterface(usbInterface);
            throw new IOException("Could not set up a request on the bulk IN endpoint");
        }
        opened = true;
    }

    /** Starts the reader thread (and its wake-up thread) once while open; chunks go to sink. */
    public synchronized void startReader(String name, Consumer<byte[]> sink) {
        if (opened && reader == null) {
            Thread started = new Thread(() -> readLoop(sink), name + " reader");
            Thread waker = new Thread(() -> wakeLoop(started), name + " reader wake-up");
            started.setDaemon(true);
            waker.setDaemon(true);
            reader = started;
            started.start();
            waker.start();
        }
    }

    /**
     * Sends the bytes on the bulk OUT endpoint and returns how many went (a failed transfer drops
     * the rest), or -1 when the port is not open.
     */
    public synchronized int write(byte[] buffer, int timeoutMillis) {
        if (!opened) {
            return -1;
        }
        int offset = 0;
        while (offset < buffer.length) {
            int sent = connection.bulkTransfer(outEndpoint, buffer, offset, buffer.length - offset,
                    timeoutMillis);
            if (sent <= 0) {
                break;
            }
            offset += sent;
        }
        return offset;
    }

    /** Stops the reader, releases the interface and closes the connection. */
    public void close() {
        Thread running;
        synchronized (this) {
            if (!opened) {
                return;
            }
            opened = false;
            running = reader;
            reader = null;
        }
        inRequest.close();  // wakes a reader waiting on the IN endpoint
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        connection.releaseInterface(usbInterface);
        connection.close();
    }

    private void readLoop(Consumer<byte[]> sink) {
        while (opened) {
            ByteBuffer buffer = ByteBuffer.allocate(READ_CHUNK);
            boolean queued;
            synchronized (wakeLock) {
                inQueue = true;
            }
            try {
                queued = inRequest.queue(buffer);
            } catch (RuntimeException stopped) {
                queued = false;
            } finally {
                synchronized (wakeLock) {
                    inQueue = false;
                    Thread.interrupted();  // a wake-up meant for queue() goes no further
                }
            }
            UsbRequest done = null;
            if (queued) {
                try {
                    done = connection.requestWait();
                } catch (RuntimeException stopped) {
                    done = null;
                }
            }
            if (done != inRequest) {
                // Nothing came (woken up, request refused or closed): try again unless closed.
                pause(5);
                continue;
            }
            int length = buffer.position();
            if (length > 0) {
                sink.accept(Arrays.copyOf(buffer.array(), length));
            }
        }
    }

    /**
     * Robolectric's UsbRequest.queue blocks on a pipe that only looks for new bytes once a second;
     * waking the reader out of queue() every few milliseconds (no byte is lost: the request then
     * fails and is queued again) keeps bytes moving at once. On a device queue() returns at once,
     * so a wake-up there only costs one more request.
     */
    private void wakeLoop(Thread reader) {
        while (opened) {
            pause(WAKE_MILLIS);
            synchronized (wakeLock) {
                if (inQueue) {
                    reader.interrupt();
                }
            }
        }
    }

    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
            // the loops check whether the port was closed
        }
    }

    /** Interface 0 of the device's first configuration (or of the device itself). */
    public static UsbInterface firstInterface(UsbDevice device) {
        if (device.getConfigurationCount() > 0) {
            UsbConfiguration configuration = device.getConfiguration(0);
            if (configuration != null && configuration.getInterfaceCount() > 0) {
                return configuration.getInterface(0);
            }
        }
        return device.getInterfaceCount() > 0 ? device.getInterface(0) : null;
    }
}

/*
 * Small replacement for the AndroidSocketClient library (com.vilyever.socketclient), which no
 * registry serves. Written for this project from the calls SocketUtil makes; it is not the
 * library's code.
 */
package com.vilyever.socketclient;

import android.os.Handler;
import android.os.Looper;

import com.vilyever.socketclient.helper.SocketClientAddress;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A TCP client that reads whole frames: a 12-byte header (command, param, body length, each a
 * 4-byte int low byte first) and then as many body bytes as the length says. Each connection has a
 * thread that connects and reads, and a thread that writes queued data in order. Delegates are
 * called on the Android main thread.
 */
public class SocketClient {
    private static final int HEAD_LEN = 12;

    private enum LinkState {DISCONNECTED, CONNECTING, CONNECTED}

    private final SocketClientAddress address = new SocketClientAddress();
    private final List<SocketClientDelegate> delegates = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile LinkState state = LinkState.DISCONNECTED;
    /** The connection being made or in use; null while disconnected. Guarded by this. */
    private Connection current;

    public SocketClientAddress getAddress() {
        return address;
    }

    /**
     * Adds a delegate. A delegate that is already registered is not added again.
     */
    public void registerSocketClientDelegate(SocketClientDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    /**
     * Starts connecting to the address. Does nothing while connecting or connected.
     */
    public synchronized void connect() {
        if (state != LinkState.DISCONNECTED) {
            return;
        }
        state = LinkState.CONNECTING;
        current = new Connection(address.getRemoteIP(), address.getRemotePort(), address.getConnectionTimeout());
        current.start();
    }

    /**
     * Closes the connection; the delegates get onDisconnected with an empty message.
     */
    public synchronized void disconnect() {
        if (current == null) {
            return;
        }
        final Connection connection = current;
        current = null;
        state = LinkState.DISCONNECTED;
        connection.delivering = false;
        connection.close();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate delegate : delegates) {
                    delegate.onDisconnected(SocketClient.this, "");
                }
            }
        });
    }

    public boolean isConnected() {
        return state == LinkState.CONNECTED;
    }

    public boolean isConnecting() {
        return state == LinkState.CONNECTING;
    }

    public boolean isDisconnected() {
        return state == LinkState.DISCONNECTED;
    }

    /**
     * Queues the bytes to be written after the ones queued before. Dropped while disconnected.
     */
    public synchronized void sendData(byte[] data) {
        if (current != null) {
            current.outgoing.add(data);
        }
    }

    /**
     * Ends the connection after an error, unless the app already closed it.
     */
    private void failed(Connection connection, Exception e) {
        synchronized (this) {
            if (current != connection) {
                return;
            }
            current = null;
            state = LinkState.DISCONNECTED;
        }
        connection.close();
        String text = e.getMessage();
        final String message = text == null || text.isEmpty() ? e.toString() : text;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Frames read before the error were posted earlier and have been delivered.
                connection.delivering = false;
                for (SocketClientDelegate delegate : delegates) {
                    delegate.onDisconnected(SocketClient.this, message);
                }
            }
        });
    }

    /**
     * Posts onConnected (packet null) or onResponse, dropped if the connection has been closed
     * meanwhile, so an old connection's thread never reaches the delegates of a newer one.
     */
    private void deliver(final Connection connection, final SocketResponsePacket packet) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connection.delivering) {
                    return;
                }
                for (SocketClientDelegate delegate : delegates) {
                    if (packet == null) {
                        delegate.onConnected(SocketClient.this);
                    } else {
                        delegate.onResponse(SocketClient.this, packet);
                    }
                }
            }
        });
    }

    private static int lowByteFirstInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    private static void readFully(InputStream in, byte[] buffer, int offset) throws IOException {
        while (offset < buffer.length) {
            int count = in.read(buffer, offset, buffer.length - offset);
            if (count < 0) {
                throw new EOFException("connection closed by the server");
            }
            offset += count;
        }
    }

    /**
     * One connection: this thread connects and then reads frames; a second thread writes.
     */
    private class Connection extends Thread {
        final BlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
        final Socket socket = new Socket();
        final String ip;
        final int port;
        final int timeout;
        /** False once the app closed this connection or its onDisconnected was delivered. */
        volatile boolean delivering = true;
        volatile Thread writer;

        Connection(String ip, int port, int timeout) {
            super("SocketClient-reader");
            this.ip = ip;
            this.port = port;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            try {
                socket.connect(new InetSocketAddress(ip, port), timeout);
                synchronized (SocketClient.this) {
                    if (current != this) {
                        return;
                    }
                    state = LinkState.CONNECTED;
                    writer = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            write();
                        }
                    }, "SocketClient-writer");
                    writer.start();
                }
                deliver(this, null);
                InputStream in = socket.getInputStream();
                while (true) {
                    byte[] head = new byte[HEAD_LEN];
                    readFully(in, head, 0);
                    // This stub always reads the body length from header offset 8, low byte first;
                    // AndroidSocketClient instead splits packets by the read strategy set on its
                    // SocketPacketHelper.
                    int length = lowByteFirstInt(head, 8);
                    if (length < 0) {
                        throw new IOException("bad frame length " + length);
                    }
                    byte[] frame = new byte[HEAD_LEN + length];
                    System.arraycopy(head, 0, frame, 0, HEAD_LEN);
                    readFully(in, frame, HEAD_LEN);
                    deliver(this, new SocketResponsePacket(frame));
                }
            } catch (Exception e) {
                failed(this, e);
            }
        }

        private void write() {
            try {
                OutputStream out = socket.getOutputStream();
                while (true) {
                    out.write(outgoing.take());
                    out.flush();
                }
            } catch (InterruptedException e) {
                // closed
            } catch (IOException e) {
                failed(this, e);
            }
        }

        /**
         * Called once this connection has stopped being current.
         */
        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            if (writer != null) {
                writer.interrupt();
            }
        }
    }
}

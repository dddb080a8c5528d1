/*
 * Small replacement for the AndroidSocketClient library (com.vilyever.socketclient), which no
 * registry serves. Written for this project from the calls SocketUtil makes; it is not the
 * library's code.
 */
package com.vilyever.socketclient.helper;

/**
 * Where a SocketClient connects to: the server's address, port and connect timeout.
 */
public class SocketClientAddress {
    private String remoteIP;
    private int remotePort;
    private int connectionTimeout;

    public void setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    /**
     * @param connectionTimeout how long connecting may take, in milliseconds (0 waits forever)
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}

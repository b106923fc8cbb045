/*
 * Runs a TCP client to the host and port in SocketConfig, exchanging frames made of a 4-byte
 * length header followed by that many body bytes. connect schedules one runnable on the
 * single-thread scheduler after mSocketConnectDelay. That runnable pings the host, opens the
 * socket, hands the streams out, tells the listener, and then blocks in receive until the link
 * drops. A finally block clears the shared socket state. send writes frames from a separate thread
 * pool, so socket, the streams, socketThread, readErrorCount and isConnecting are shared between
 * that pool, the connect thread and any caller of stopSocket. retryConnect reconnects with a delay
 * that doubles up to 16 seconds.
 */
package com.aliyun.damo.adlab.nasa.b.acu;

import com.aliyun.damo.adlab.nasa.base.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SocketClient {
    private static final String TAG = "SocketClient";
    private static final int BUFFER_LENGTH = 1024;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private SocketConfig config = new SocketConfig();
    private int megCount = 0;
    private boolean isConnecting = false;
    /**
     * Eagerly built shared instance, reachable only through the private getInstance.
     */
    private static SocketClient socketClient = new SocketClient();

    /**
     * One thread, so scheduled connect runs execute one after another and never overlap.
     */
    private ScheduledExecutorService socketService = new ScheduledThreadPoolExecutor(1);
    /**
     * Non-null while a connect-and-receive run is active; receive keeps looping only while it is
     * set, and stopSocket or the run's finally block clear it.
     */
    private Runnable socketThread;

    private ReceiveMsgListener listener;

    /**
     * Doubled by retryConnect: 1000, 2000, 4000, 8000, 16000, then it stays there. It goes back to
     * 1000 after a receive run ends, or in recvBytes when the socket reports not connected.
     */
    private int mSocketConnectDelay = 1000; // socket重连之间的延时时间
    private static final int POOL_SIZE = 5; // 单个CPU线程池大小

    private ExecutorService mThreadPool;

    /**
     * Raised by recvBytes on a short header or a read exception, and reset to 0 when a full header
     * arrives or the connection is torn down.
     */
    private int readErrorCount = 0;//socket读取数据失败的次数

    private final Object sendLock = new Object(); // 一帧的长度头和数据体连续写出

    private static SocketClient getInstance() {
        return socketClient;
    }

    /**
     * Pool used only by send, sized five threads per processor; for example, 4 processors give 20
     * threads.
     */
    public SocketClient() {
        int cpuNums = Runtime.getRuntime().availableProcessors();
        // 根据CPU数目初始化线程池
        mThreadPool = new ScheduledThreadPoolExecutor(cpuNums * POOL_SIZE);
    }

    public ReceiveMsgListener getListener() {
        return listener;
    }

    public void setListener(ReceiveMsgListener listener) {
        this.listener = listener;
    }

    /**
     * socket是否连接成功
     */
    public boolean isConnected() {
        // Socket.isConnected stays true after close once a connection was made, so isClosed is
        // checked first to report a closed socket as disconnected.
        if (socket == null) {
            return false;
        } else {
            if (socket.isClosed()) return false;
            return socket.isConnected();
        }
    }

    /**
     * 建立socket连接，connect
     */
    public void connect() {
        isConnecting = true;
        readErrorCount = 0;
        // Skips only when a live socket exists and a run is still active; otherwise a fresh
        // runnable replaces socketThread.
        if (socket != null && isConnected() && socketThread != null) {
            LogUtil.logE(TAG, "已经连接成功，不需要重连");
            return;
        }
        socketThread = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.logI(TAG, "开始连接");
                    // The socket is opened whatever the ping returns.
                    isDeviceConnect(config.ipAddress);
                    socket =new Socket();
                    final InetSocketAddress address = new InetSocketAddress(config.ipAddress,config.port);
                    // Waits at most 2000 ms; a timeout or refusal throws IOException and goes to
                    // the catch and finally below.
                    socket.connect(address,2000);
                    if (isConnected()) {
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        // The listener must be set before connect is called, since it is used here
                        // without a null check.
                        listener.connectSuccess();
                        // Blocks this scheduler thread until the receive loop exits, so the delay
                        // reset and the success log run only after receiving has stopped.
                        receive();
                        mSocketConnectDelay = 1000;  // 连接成功后，延迟时间回到初始值
                        LogUtil.logI(TAG, "连接成功");
                    } else {
                        LogUtil.logE(TAG, "连接失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.logE(TAG, "连接异常 error = " + e.getMessage());
                }finally {
                    try {
                        socket.close(); // 连接失败或接收结束后释放socket
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    isConnecting = false;
                    socketThread = null;
                    inputStream = null;
                    outputStream = null;
                    readErrorCount = 0;
                }
            }
        };

        socketService.schedule(socketThread, mSocketConnectDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * 重连
     */
    private void retryConnect() {
        // Connects with the current delay first, then doubles the delay for the next retry: the
        // first retry waits 1000 ms, the next 2000 ms, and so on.
        if (socket != null && isConnected()) {
            LogUtil.logE(TAG, "已经连接成功，不需要重连");
            return;
        }
        connect();
        if (mSocketConnectDelay < 8 *2 *1000) { // 最长延迟16s
            mSocketConnectDelay = mSocketConnectDelay * 2;
            LogUtil.logE(TAG, "retryConnect: 重连延时时间 mSocketConnectDelay = " + mSocketConnectDelay);
        }
    }

    /**
     * 检查网络是否已连通
     */
    private boolean isDeviceConnect(String addresss) {
        // Runs the system ping with a single packet and blocks until it exits; exit code 0 means
        // the host answered, and any exception yields false.
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec("ping -c 1 " + addresss);
            int ret = process.waitFor();
            return ret == 0;

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 接收消息receive
     */
    public void receive() {
        final int BODY_LENGTH = 4;
        // Ends when stopSocket or the connect run clears socketThread, or when the socket closes.
        while (socketThread != null && isConnected()) {
            try {
                if (inputStream == null) {
                    LogUtil.logE(TAG, "receive: 输入流为空 退出循环");
                    break;
                }
                byte[] bytes = recvBytes(inputStream, BODY_LENGTH);
                // Null means the header read or the body read failed. After more than 3 failed
                // reads in a row the socket is closed and the loop ends.
                if (bytes != null && bytes.length > 0) {
                    // Each non-empty frame body goes to the listener on this connect thread, one
                    // frame at a time.
                    listener.receiveMsg(bytes);
                    LogUtil.logI(TAG, "接收成功");
                } else {
                    LogUtil.logE(TAG, "receive: 接收数据包长度为空");
                    if (readErrorCount > 3) {
                        stopSocket();//连续读取失败过多时关闭socket
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is treated as a lost connection: the socket is torn down and the
                // loop stops.
                stopSocket(); //出现异常 socket连接断开
                LogUtil.logE(TAG, "接收失败 error = " + e.getMessage());
                break;
            }
        }
    }


    /**
     * Returns at once; the write happens on mThreadPool and failures are only logged. It needs a
     * connection up, because outputStream is set only while one is.
     */
    public void send(byte[] data) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes the 4-byte length header first, matching what recvBytes reads before
                    // the body. The lock keeps another send from writing between the two.
                    byte[] lengthHeader = SocketUtil.intToByteArray4(data.length);
                    synchronized (sendLock) {
                        outputStream.write(lengthHeader);
                        outputStream.write(data);
                        outputStream.flush();
                    }
                    LogUtil.logI(TAG, "发送成功");
                    inputStream = socket.getInputStream(); // 恢复inputstream
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.logI(TAG, "发送失败");
                }

            }
        });
    }

    /**
     * 从输入流接收数据
     */
    private synchronized byte[] recvBytes(InputStream is, int bodyLength) {
        // Synchronized on the client, so two header-and-body reads never interleave on the stream.
        try {
            final int HEAD_LENGTH = 4;
            byte[] buf = null;
            byte[] head = new byte[HEAD_LENGTH];
            byte[] tempHead = new byte[HEAD_LENGTH];
            // A read may return fewer than 4 bytes, so reading goes on until the header is full.
            // A header cut short by the end of the stream counts as a failed read.
            int readHeadCount = is.read(head, 0, HEAD_LENGTH);
            for (int n; readHeadCount > 0 && readHeadCount < HEAD_LENGTH
                    && (n = is.read(head, readHeadCount, HEAD_LENGTH - readHeadCount)) > 0; ) {
                readHeadCount += n;
            }
            // Only a full 4-byte header counts as success; a read that returns -1 or stops short
            // falls to the else branch as a failure.
            if (readHeadCount == HEAD_LENGTH){
                readErrorCount = 0;
                LogUtil.logE(TAG, "recvBytes: " + head.toString());
                System.arraycopy(head, 0, tempHead, 0, readHeadCount);

                // The header is decoded by SocketUtil.bytesToInt4 into the body length.
                int readDataLength = SocketUtil.bytesToInt4(tempHead);
                if (readDataLength < 0) {
                    throw new IOException("invalid length: " + readDataLength);
                }
                // Reads the body in chunks of at most 512 bytes. A 1300-byte body is read as 512,
                // 512 and 276, and a 100-byte body uses a 100-byte buffer.
                int bufferLength = BUFFER_LENGTH / 2;
                if (bufferLength > readDataLength) {
                    // A length of 0 leaves the loop unentered and returns an empty array. receive
                    // treats that as a failure, but this path has already reset readErrorCount.
                    bufferLength = readDataLength;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream(bufferLength);
                byte[] temp = new byte[bufferLength];
                while (readDataLength > 0) {
                    try {
                        // 规定了此次最大读取长度
                        int readCount = is.read(temp, 0, Math.min(bufferLength, readDataLength));
                        if (readCount == -1) {
                            // End of stream in mid-body stops reading and returns the bytes
                            // received so far.
                            break;
                        }
                        // 数据追加到body中
                        body.write(temp, 0, readCount);
                        // 要读取字节数递减
                        readDataLength -= readCount;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                buf = body.toByteArray();
            }else {
                readErrorCount++;
                LogUtil.logE(TAG, "读取失败 recvBytes: read = " + readHeadCount + head.toString());
            }
            return buf;
        } catch (Exception e) {
            e.printStackTrace();
            readErrorCount++;
            // Covers the negative-length throw as well as stream errors; the socket is only
            // stopped here if it reports not connected.
            if (!socket.isConnected()) {
                stopSocket();
                mSocketConnectDelay = 1000;
            }
        }

        return null;
    }


    /**
     * Shuts down input and output before close, but only for a connected socket. The finally block
     * clears the shared fields even when there is no socket or the close fails, which also ends
     * the receive loop.
     */
    public void stopSocket() {
        try {
            if (socket != null && socket.isConnected()) {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
                socketThread = null;
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, "断开socket异常 error = " + e.getMessage());
            e.printStackTrace();
        } finally {
            socketThread = null;
            inputStream = null;
            outputStream = null;
            readErrorCount = 0;
            isConnecting = false;
        }
    }

    /**
     * True from the start of connect until the connect run finishes or stopSocket runs.
     */
    public boolean isConnecting(){
        return isConnecting;
    }
}

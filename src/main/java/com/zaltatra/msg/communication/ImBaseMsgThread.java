/*
 * Runs a UDP client on one DatagramSocket. The constructor schedules a Timer heartbeat that first
 * fires after 100 ms and then repeats every HEART_INTERVAL while the account is logged in. run()
 * receives datagrams on the same socket and drops them while logged out. It skips type-1 heartbeat
 * replies, and for type-4 pushes it passes the payload to the subclass's handle once per msgId and
 * answers with a type-2 acknowledgement. stopUdp sets the stop flag, cancels the timer and closes
 * the socket, which makes a blocked receive throw so the loop can end.
 */
package com.zaltatra.msg.communication;

import android.os.SystemClock;

import com.zaltatra.msg.been.ImAccount;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ImBaseMsgThread extends Thread {
    private boolean isStop = false;

    /**
     * Grows for the thread's lifetime; it keeps a repeated push from reaching handle twice, while
     * the acknowledgement is still sent for each repeat.
     */
    private Set<Long> msgIdSet = new HashSet<Long>();
    /**
     * Reused by every receive; datagrams longer than 1024 bytes are cut to this size, and the
     * msgLen check below then skips a payload that was cut off.
     */
    private byte[] buf = new byte[1024];

    private DatagramSocket datagramSocket;

    private Timer mTimer;
    private TimerTask mTask;

    public ImBaseMsgThread() throws SocketException {
        datagramSocket = new DatagramSocket();
        mTimer = new Timer();
        mTask = new TimerTask() {

            @Override
            public void run() {
                if (ImAccount.isLogin(ImApp.appData().getmAccount().getId())) {
                    try {
                        String user_id = ImApp.appData().getmAccount().getId();
                        byte[] user_id_byte = user_id.getBytes();
                        int len = user_id_byte.length;
                        // Heartbeat layout, big-endian: short 1, short 1, long id length, int lng,
                        // int lat, then the id bytes, so 4+8+8 = 20 header bytes; an id "abc"
                        // gives 23 bytes.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(len + 20);
                        byteBuffer.putShort((short) 1);
                        byteBuffer.putShort((short) 1);
                        byteBuffer.putLong(len);
                        byteBuffer.putInt(ImApp.appData().getmAccount().getLng());
                        byteBuffer.putInt(ImApp.appData().getmAccount().getLat());
                        byteBuffer.put(user_id_byte);
                        // array() ignores position and limit and returns the whole backing array,
                        // which the exact allocation fills completely.
                        byteBuffer.flip();
                        byte[] bs = byteBuffer.array();
                        DatagramPacket msgPacket = new DatagramPacket(bs, bs.length, InetAddress.getByName(ImAppConfig.TRIGER_SERVER),
                                ImAppConfig.TRIGER_UDP_PORT);
                        datagramSocket.send(msgPacket);
                        if (ImAppConfig.HEART_LOG_TOGGLE)
                            System.out.println("App发送心跳包-->id:" + ImApp.appData().getmAccount().getId());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Runs on the Timer's own thread, so heartbeats go out alongside run()'s receive loop on
        // the shared socket.
        mTimer.schedule(mTask, 100, ImAppConfig.HEART_INTERVAL);
    }


    public void stopUdp() {
        isStop = true;
        mTask.cancel();
        mTimer.cancel();
        // Closing the socket unblocks receive with an exception; the catch and finally run, and
        // the loop then sees isStop and exits.
        datagramSocket.close();
    }


    public void run() {
        while (!isStop) {
            try {
                DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
                datagramSocket.receive(receivePacket);
                // Wraps only the received bytes, so reading past a short datagram throws
                // BufferUnderflowException, which the catch below absorbs.
                ByteBuffer byteBuffer = ByteBuffer.wrap(receivePacket.getData(), receivePacket.getOffset(),
                        receivePacket.getLength());
                short msgType = byteBuffer.getShort();
                // While logged out the datagram is dropped; the loop goes on, so receiving resumes
                // after the next login.
                if (!ImAccount.isLogin(ImApp.appData().getmAccount().getId())) {
                    continue;
                }
                if (msgType == 1) {
                    if (ImAppConfig.HEART_LOG_TOGGLE)
                        System.out.println("App收到心跳回应");
                    continue;
                }
                if (msgType == 4) {
                    // Type-4 layout after the type short: long msgId, int payload length, then the
                    // payload bytes.
                    long msgId = byteBuffer.getLong();
                    if (ImAppConfig.PUSH_MSG_RECEIVE_TOGGLE)
                        System.out.println("-----------App收到触发消息--------------" + msgId);
                    if (!msgIdSet.contains(msgId)) {
                        int msgLen = byteBuffer.getInt();
                        // With a 30-byte datagram, 2+8+4 = 14 bytes are read and 16 remain; a
                        // msgLen of 20 skips the packet without recording the id or sending an
                        // acknowledgement.
                        if (msgLen < 0 || msgLen > byteBuffer.remaining()) {
                            continue;
                        }
                        // The id is recorded only after the length check passes, so a rejected
                        // packet can still be handled if it is received again whole.
                        msgIdSet.add(msgId);
                        byte[] bs = new byte[msgLen];
                        byteBuffer.get(bs);
                        // Decodes with the platform default charset; handle runs on this receive
                        // thread.
                        handle(new String(bs));
                    }
                    String user_id = ImApp.appData().getmAccount().getId();
                    byte[] user_id_byte = user_id.getBytes();
                    int len = user_id_byte.length;
                    // Reply layout: short 2, long id length, long msgId, then the id bytes, so
                    // 2+8+8 = 18 header bytes.
                    ByteBuffer reply = ByteBuffer.allocate(len + 18);
                    reply.putShort((short) 2);
                    reply.putLong(len);
                    reply.putLong(msgId);
                    reply.put(user_id_byte);
                    reply.flip();
                    byte[] bs = reply.array();
                    DatagramPacket replyPacket = new DatagramPacket(bs, bs.length, InetAddress.getByName(ImAppConfig.TRIGER_SERVER),
                            ImAppConfig.TRIGER_UDP_PORT);
                    datagramSocket.send(replyPacket);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // finally also runs on each continue, so every pass, including dropped, skipped
                // and failed ones, waits 100 ms before the next receive.
                SystemClock.sleep(100);
            }
        }
    }


    public boolean isStop() {
        return isStop;
    }


    /**
     * Only sets the flag; unlike stopUdp it leaves the socket open, so a thread blocked in receive
     * waits for the next datagram before it checks the flag.
     */
    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }


    /**
     * Called at most once per msgId, with the payload decoded as a String.
     */
    protected abstract void handle(String content);
}

/*
 * Wraps one Sender in a lazily created singleton that opens it on DEFAULT_PORT, loads content and
 * runs its native loop on a background thread. Calls are expected in the order open, setContent,
 * start, stop. stop ends the loop, joins the thread and closes the sender.
 */
package com.arcsoft.ezlink;

public class Ezlink {
    /**
     * Created once in the constructor and never replaced; every BroadcastTask made here shares it.
     */
    private final Sender mSender;
    private BroadcastTask mBroadcastTask;

    public static final int DEFAULT_PORT = 8888;
    /**
     * Filled on the first getInstance call; later calls return this same object.
     */
    private static Ezlink instance = null;

    private Ezlink() {
        mSender = new Sender();
    }

    public static Ezlink getInstance() {
        if (instance == null) {
            instance = new Ezlink();
        }
        return instance;
    }

    public void open() {
        mSender.open(DEFAULT_PORT);
    }

    public void close() {
        mSender.close();
    }

    public boolean setContent(byte[] data) {
        return mSender.setContent(data);
    }

    /**
     * A task made here is kept across repeated start calls, and BroadcastTask.start replaces its
     * thread in place.
     */
    public void start() {
        if (mBroadcastTask == null) {
            mBroadcastTask = new BroadcastTask(mSender);
        }
        mBroadcastTask.start();
    }

    /**
     * Dropping the task means the next start builds a new BroadcastTask.
     */
    public void stop() {
        if (mBroadcastTask != null) {
            mBroadcastTask.stop();
            mBroadcastTask = null;
        }
    }

    /**
     * Delegates to Sender's static native builder and always passes DEFAULT_PORT (8888) as the
     * port.
     */
    public byte[] makeWifiPacket(String ssid, String pwd, String uid, String token) {
        byte[] result = null;
        if (mSender != null) {
            result = Sender.makeWifiPacket(ssid, DEFAULT_PORT, pwd, uid, token);
        }
        return result;
    }

    /**
     * Owns the single thread that runs the sender's loop; start replaces that thread and stop ends
     * it and closes the sender.
     */
    final class BroadcastTask {
        Sender mSender;
        private Thread mTaskThread;

        public BroadcastTask(Sender sender) {
            mSender = sender;
        }

        public void start() {
            // loopRun is native and ignores interruption, so the old loop is asked to exit and
            // joined before a new thread is started.
            if (mTaskThread != null) {
                mSender.loopExit();
                try {
                    mTaskThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mTaskThread = null;
            }

            mTaskThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mSender.loopRun();
                }
            }, "BroadcastThread");
            mTaskThread.start();
        }

        /**
         * loopExit is sent before the null check, so it goes out even when no thread exists. close
         * runs only after join returns normally, so an interrupted join leaves the sender open.
         */
        public void stop() {
            mSender.loopExit();
            if (mTaskThread != null) {
                try {
                    mTaskThread.join();
                    mSender.close();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mTaskThread = null;
            }
        }
    }
}

/*
 * Keeps a free list of reusable 32 KB byte buffers, guarded by one lock, so repeated downloads do
 * not allocate a new array each time. obtain pops the head of the linked list, or allocates a new
 * buffer when the list is empty. recycle pushes the buffer back unless ten are already pooled, in
 * which case the buffer is simply dropped.
 */
package com.arcsoft.privarex.utils;

class BufferPool {
    public byte[] data;
    /**
     * Link to the next free buffer. It is non-null only while this instance sits in the pool.
     */
    private BufferPool nextPooled;
    private static BufferPool pool;
    private static Object poolLock;
    private static int poolSize;

    static {
        poolLock = new Object();
        poolSize = 0;
    }

    private BufferPool() {
        data = new byte[32768];
    }

    public static BufferPool obtain() {
        BufferPool buffer = null;
        synchronized (poolLock) {
            if (pool != null) {
                buffer = pool;
                pool = buffer.nextPooled;
                buffer.nextPooled = null;
                poolSize--;
            } else {
                buffer = new BufferPool();
            }
        }
        return buffer;
    }

    public void recycle() {
        synchronized (poolLock) {
            if (poolSize < 10) {
                nextPooled = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}

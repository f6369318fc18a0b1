package com.arcsoft.slink;

public class Slink {
	
	final class BroadcastTask{
		private  Thread mTaskThread;
		
		Sender mSender; // Sender在thread运行中是否不能被释放
		public BroadcastTask(Sender sender) {
			mSender = sender;
		}
		
		public void start(){
			if (mTaskThread != null && mTaskThread.isAlive()) {
				// The running loop is kept; a second loop on the same sender is not started.
				return;
			}
			if (mTaskThread != null) {
				// interrupt alone does not end a thread blocked in native loopRun, so the old
				// thread can keep running beside the new one.
				mTaskThread.interrupt();
				mTaskThread = null;
			}
			
			// Each start that finds no running thread builds a new thread whose body is a single blocking loopRun call, so the
			// thread ends only when loopRun returns.
			mTaskThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					mSender.loopRun();
				}
			}, "BroadcastThread");

			mTaskThread.start();
		}
		/**
		 * loopExit must come before close so the running loop is told to end before the sender it
		 * uses is closed; after stop, mSender is null and start would throw.
		 */
		public void stop(){
			if (mSender != null) {
				mSender.loopExit();
				mSender.close();
				mSender = null;
			}
			
			if (mTaskThread != null) {
				mTaskThread.interrupt();
				mTaskThread = null;
			}
		}
		
	}
	
	/**
	 * One Sender shared by open, close, setContent and every BroadcastTask this singleton creates.
	 */
	private final Sender mSender = new Sender();
	private static Slink inst = null;
    /**
     * Lazy singleton with no synchronization; two threads calling this at once can each create an
     * instance.
     */
    public static Slink getInstance(){
    	if(inst == null){
    		inst = new Slink();
    	}
    	return inst;
    }
    
    private BroadcastTask mBroadcastTask;
    
    
    private Slink(){
    	
    }
	public void open() {
		mSender.open();
	}
	
	public void close() {
		mSender.close();
	}
	
	public boolean setContent(byte[] content){
		return mSender.setContent(content);
	}
	
	
	public void start() {
		
		if(mBroadcastTask == null){
			mBroadcastTask = new BroadcastTask(mSender);
		}
		mBroadcastTask.start();
	}
	
	/**
	 * Stopping closes the shared Sender, so open must be called again before the next start.
	 */
	public void stop() {
		if(mBroadcastTask != null){
			mBroadcastTask.stop();
			mBroadcastTask = null;
		}

	}
	
	public void setTransportMode(int mode,int spreadType) {
		// The boolean result from the native call is dropped here.
		mSender.setTransportMode(mode,spreadType);
	}
	
	public boolean setRouteInfo(byte[] localIP,byte[] broadCastIP, int port) {
		return mSender.setRouteInfo(localIP,broadCastIP,port);
	}
}

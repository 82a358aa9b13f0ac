package com.jalnovo.viewer;

import android.os.Message;

/**
 * Waits 400 ms on its own thread, then sends an empty message to the tap handler.
 */
final class LiveViewDelayedMessageTask implements Runnable {
		 final Ishow ishow;
			LiveViewDelayedMessageTask(Ishow ishow) {
				this.ishow = ishow;
			}

		 @Override
		 final public void run() {
	            try {
	            	Thread.sleep(400);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	            Message msg = new Message();
	            ishow.tapHandler.sendMessage(msg);
	     }
	}

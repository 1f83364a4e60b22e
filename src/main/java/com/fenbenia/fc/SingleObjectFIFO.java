/*
 * Passes one object at a time from producer threads to consumer threads. The single slot is empty
 * when null and full otherwise. put waits until the slot is empty and take waits until it is full,
 * and every change calls notifyAll on this object's monitor. Because null means empty, putting
 * null leaves the slot empty.
 */
package com.fenbenia.fc;

public class SingleObjectFIFO<E> {
	  private E queue;

	  public synchronized boolean isEmpty() {
	    return (queue == null);
	  }

	  public synchronized boolean isFull() {
	    return (queue != null);
	  }

	  public synchronized void put(E obj) throws InterruptedException {
	    waitWhileFull();
	    queue = obj;
	    notifyAll();
	  }

	  public synchronized E take(long timeout) throws InterruptedException {
		// Throws InterruptedException when the timeout ends with the slot still empty, not only
		// when the thread is interrupted. A timeout of 0 waits with no limit.
		if(waitWhileEmpty(timeout)) throw new InterruptedException();
	    E obj = queue;
	    queue = null;
	    notifyAll();
	    return obj;
	  }
	  
	  public synchronized boolean waitWhileEmpty(long msTimeout) throws InterruptedException {
		if (msTimeout == 0L){
		    waitWhileEmpty();
		    return false;
		}	  
		long endTime = System.currentTimeMillis() + msTimeout;
		long msRemaining = msTimeout;
		
		// The remaining time is recomputed after every wakeup, so unrelated notifications never
		// stretch the total wait. The method returns true if the slot is still empty.
		while (isEmpty() && msRemaining > 0) {
			wait(msRemaining);
			msRemaining = endTime - System.currentTimeMillis();
		}
		
		return isEmpty();
	  }
	  

	  public synchronized void waitWhileEmpty() throws InterruptedException {
	    while (isEmpty()) wait();
	  }

	  public synchronized void waitWhileFull() throws InterruptedException {
	    while (isFull()) wait();
	  }

}

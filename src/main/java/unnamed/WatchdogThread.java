package unnamed;

/**
 * Classe WatchdogThread: interrompe il thread monitorato se il timer
 * non viene resettato o annullato entro il timeout.
 * 
 * 
 */  
final class WatchdogThread extends Thread {
	/** tempo di attesa prima di interrompere il thread monitorato */
	private short timeoutMs; 
	/** thread da monitorare */
	private Thread watchedThread; 
	/** true dopo il timeout o cancel(): il timer resta fermo fino al prossimo reset() */
	private boolean expired = false;

	/**
	 * Costruttore
	 * @param watchedThread thread da moniotorare
	 * @param timeoutMs non usato, il timeout e' fisso
	 */
	WatchdogThread(Thread watchedThread, short timeoutMs) {
		// The timeout argument is ignored. The timeout is always 3100 ms.
		this.timeoutMs = 3100;
		this.watchedThread = watchedThread;
	}

	/**
	 * Resetta il timer di timeout
	 *
	 */
	public final synchronized void reset() {
		// Interrupts the watchdog itself. During the timed wait this restarts the cycle without
		// touching the watched thread. During the untimed wait it rearms the timer.
		expired = false;
		interrupt();
	}

	/**
	 * override della run() 
	 *
	 */
	public final synchronized void run() {
	    // Each cycle does a timed wait and interrupts the watched thread if no reset or cancel came;
	    // after the timeout or a cancel it waits until the next reset.
	    while (true) {
	    	try {
	    		wait(timeoutMs);
	    		/** invio l'interruzione al thread */
	    		watchedThread.interrupt();
	    		expired = true;
	    	} catch (InterruptedException e) {
	    	}
	    	while (expired) {
	    		try {
	    			/** attendo un reset prima di ripartire */
	    			wait();
	    		} catch (InterruptedException e) {
	    		}
	    	}
	    }
	  }

	/**
	 * Annulla l'azione del timer
	 * @param quit non usato
	 */
	public final synchronized void cancel(boolean quit) {
		expired = true;
		interrupt();
	}
}

package unnamed;

import j2meunit.midletui.TestRunner;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects failures (AppError) and errors (any other throwable), and forwards each event to every
 * registered TestRunner.
 */
public final class TestResult {
    private Vector errors;
    private Vector failures;
    private Vector listeners;
    private int stopCount;
    private int startCount;
    private boolean stopped;

    /**
     * Constructs a TestResult.
     */
    public TestResult() {
        this.failures = new Vector();
        this.errors = new Vector();
        this.listeners = new Vector();
        this.startCount = 0;
        this.stopped = false;
    }
    
    /**
     * Adds a failure to the list of failures and notifies the listeners.
     */
    private synchronized void addFailure(Attachable test, AppError t) {
        // Recorded under the lock; listeners are called while the lock is still held.
        this.failures.addElement(new Failure(test, t));
        int size = this.listeners.size();
        for (int i = 0; i < size; i++) {
            ((TestRunner) this.listeners.elementAt(i))
                    .addFailure(test, t);
        }
    }

    /**
     * Registers a TestListener
     */
    public final synchronized void addListener(TestRunner listener) {
        // Only TestRunner instances are added, which makes the casts in the notification loops
        // hold.
        this.listeners.addElement(listener);
    }

    /**
     * Increments the stop counter.
     */
    public final synchronized void stop() {
        this.stopCount += 1;
    }

    /**
     * Informs the result that a test was completed.
     */
    public final void endTest(Attachable test) {
        // Not synchronized; the listener count is read once before the loop.
        int size = this.listeners.size();
        for (int i = 0; i < size; i++) {
            ((TestRunner) this.listeners.elementAt(i)).endTest(test);
        }
    }

    /**
     * Gets the number of detected errors.
     *
     * @return int
     */
    public final synchronized int errorCount() {
        return this.errors.size();
    }

    /**
     * Returns an Enumeration for the errors
     *
     * @return java.util.Enumeration
     */
    public final synchronized Enumeration errors() {
        return this.errors.elements();
    }

    /**
     * Gets the number of detected failures.
     */
    public final synchronized int failureCount() {
        return this.failures.size();
    }

    /**
     * Returns an Enumeration for the failures.
     *
     * @return java.util.Enumeration
     */
    public final synchronized Enumeration failures() {
        return this.failures.elements();
    }

    /**
     * Returns the number of tests started
     *
     * @return int
     */
    public final synchronized int startCount() {
        return this.startCount;
    }

    /**
     * Runs the protectable; an AppError is recorded as a failure, any other
     * throwable as an error.
     */
    public final void runProtected(Attachable test, Protectable p) {
        // AppError must be caught before Throwable, or failures would be counted as errors.
        try {
            p.run();
        } catch (AppError ae) {
            addFailure(test, ae);
        } catch (Throwable t) {
            // Recorded in the errors list and reported through addError rather than addFailure.
            this.errors.addElement(new Failure(test, t));
            int size = this.listeners.size();
            for (int i = 0; i < size; i++) {
                ((TestRunner) this.listeners.elementAt(i)).addError(
                        test, t);
            }
        }
    }

    /**
     * Checks whether the test run should stop
     *
     * @return boolean
     */
    public final synchronized boolean shouldStop() {
        return false;
    }

    /**
     * Informs the result that a test is about to be started.
     */
    public final void startTest(Attachable test) {
        // Only the counter is updated under the lock; listeners are notified outside it.
        synchronized (this) {
            this.startCount += 1;
        }
        int size = this.listeners.size();
        for (int i = 0; i < size; i++) {
            ((TestRunner) this.listeners.elementAt(i)).startTest(test);
        }
    }

    /**
     * Returns whether the entire test was successful or not.
     *
     * @return boolean
     */
    public final synchronized boolean wasSuccessful() {
        // Also true when no test has run or recorded anything.
        return this.syncFailureCount() == 0 && this.syncErrorCount() == 0;
    }

    /**
     * Gets the number of detected errors.
     *
     * @return int
     */
    private synchronized int syncErrorCount() {
        return this.errorCount();
    }

    /**
     * Gets the number of detected failures.
     */
    private synchronized int syncFailureCount() {
        return this.failureCount();
    }
}

package tiny.lib.misc.events;

/**
 * Base class for tasks submitted to {@link ThreadPools}
 */
public abstract class Task implements Runnable {

}

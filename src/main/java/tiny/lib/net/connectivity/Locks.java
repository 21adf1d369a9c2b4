/*
 * Holds one shared lock object, created with the single instance when the class is initialized.
 */
package tiny.lib.net.connectivity;

public final class Locks {
		private static Object lock;
	
		public static Locks instance;

		static {
			new Locks();
		}
		
	  private Locks() {
	  	instance = Locks.this;
	    lock = new Object();
	  }
	}

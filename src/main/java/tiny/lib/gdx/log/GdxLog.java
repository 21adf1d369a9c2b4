/*
 * Formats log lines as "tag: message" and passes them to the libGDX application log under one
 * fixed tag, with a lifecycle listener that logs resume, pause and dispose.
 */
package tiny.lib.gdx.log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;

public final class GdxLog {

   private final static LifecycleListener lifecycleLogger = new LifecycleListener() {
      @Override
      public void resume() {
         GdxLog.debug("Gdx", "Game resumed.");
      }

      @Override
      public void pause() {
         GdxLog.debug("Gdx", "Game paused.");
      }

      @Override
      public void dispose() {
         GdxLog.debug("Gdx", "Game disposed.");
      }

   };

   public static void debug(final String tag, final String message, final Object... args) {
      // The message is a format string filled with args first, then prefixed with the tag;
      // debug("Gdx", "x=%d", 3) logs "Gdx: x=3".
      Gdx.app.debug("Peggle", String.format("%s: %s", tag, String.format(message, args)));
   }

   public static void error(final String tag, final String message, final Object... args) {
      Gdx.app.error("Peggle", String.format("%s: %s", tag, String.format(message, args)));
   }

}

/*
 * Extends the libGDX AssetManager so that, with the default resolver, dense screens load a
 * higher-resolution copy of a file when one exists. The resolver adds "-hd" to the first path
 * segment when density is at least 2 and falls back to the normal path when that file is missing
 * or the lookup throws. A load with null parameters takes the parameters stored for its asset
 * class in loaderParams.
 */
package tiny.lib.gdx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

import tiny.lib.gdx.log.GdxLog;

public final class HdAssetManager extends AssetManager {
   private static final FileHandleResolver hdResolver = new InternalFileHandleResolver() {
      @Override
      public FileHandle resolve (final String fileName) {
         if (HdAssetManager.isHighDensity()) {
            try {
               // For "images/ball.png" the segment is "images" and the lookup is
               // "images-hd/ball.png"; a path without a slash, such as "ball.png", becomes
               // "ball.png-hd".
               final String name = fileName.split("/")[0];
               final FileHandle handle = super.resolve(name + "-hd"
                     + fileName.substring(name.length()));
               if (handle.exists()) return handle;
            } catch (final Exception ex) {
               GdxLog.error("ExAssetManager", "resolve()");
            }
         }
         return super.resolve(fileName);
      }
   };

   /**
    * Default parameters per asset class; a class without an entry gives null, and the load then
    * proceeds with null parameters.
    */
   private final ObjectMap<Class<?>, AssetLoaderParameters<?>> loaderParams;

   public final FileHandleResolver fileResolver;

   public HdAssetManager(final FileHandleResolver fileResolver) {
      super(fileResolver);
      this.loaderParams = new ObjectMap<Class<?>, AssetLoaderParameters<?>>();
      this.fileResolver = fileResolver;
   }

   public HdAssetManager() {
      this(HdAssetManager.hdResolver);
   }

   @Override
   public synchronized <T> void load(final String filename, final Class<T> type,
            AssetLoaderParameters<T> parameters) {
      if (parameters == null) {
         // Only a null argument is replaced; parameters passed by the caller always win.
         parameters = (AssetLoaderParameters<T>) this.loaderParams.get(type);
      }
      super.load(filename, type, parameters);
   }

   static boolean isHighDensity() {
      // libGDX density is the scale factor against a 160 dpi baseline, so 2 or above means roughly
      // 320 dpi or more.
      return Gdx.graphics.getDensity() >= 2.f;
   }

}

/*
 * A Pixmap subclass that adds no behavior, giving loaded images their own type for the asset
 * manager.
 */
package fennevio.apps.ditalix.free.pixmap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

public class ManagedPixmap extends Pixmap {
    public ManagedPixmap(FileHandle file) {
        super(file);
    }

    public ManagedPixmap(int width, int height, Format format) {
        super(width, height, format);
    }
}

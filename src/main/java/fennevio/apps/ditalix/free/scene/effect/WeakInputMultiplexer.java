/*
 * Fans input events out to processors held through weak references, so registering here does not
 * keep a processor reachable. addProcessor prunes cleared references and ignores a processor
 * already present. Each event method then calls every live processor in insertion order and
 * returns true if any of them did. A true result does not stop later processors from seeing the
 * event.
 */
package fennevio.apps.ditalix.free.scene.effect;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class WeakInputMultiplexer implements InputProcessor {

	/**
	 * Ordered libgdx Array; cleared references stay in it until the next addProcessor call removes
	 * them.
	 */
	private Array<WeakReference<InputProcessor>> processors = new Array<WeakReference<InputProcessor>>(6);

	/**
	 * Duplicates are found by identity, not equals; the scan drops entries whose referent was
	 * collected, then appends proc at the end if it was not found.
	 */
	public final void addProcessor(final InputProcessor proc) {
		final Iterator<WeakReference<InputProcessor>> it = this.processors.iterator();

		while (it.hasNext()) {
			final InputProcessor i = it.next().get();
			if (i == null) it.remove(); // Kill of orphaned references
			else if (i == proc) // Do not add dupes
				return;
		}
		this.processors.add(new WeakReference<InputProcessor>(proc));
	}

	@Override
	public final boolean keyDown(final int keycode) {

		// The size is read once, and cleared entries are skipped but not removed. The result ORs
		// every processor's return, so all live processors get the key even after one returns
		// true.
		final int n = this.processors.size;
		boolean result = false;
		for (int i = 0; i < n; i++) {
			final InputProcessor p = this.processors.get(i).get();

			if (p == null) continue;
			result = p.keyDown(keycode) ? true : result;
		}
		return result;
	}

	@Override
	public final boolean keyUp(final int keycode) {
		final int n = this.processors.size;
		boolean result = false;
		for (int i = 0; i < n; i++) {
			final InputProcessor p = this.processors.get(i).get();

			if (p == null) continue;
			result = p.keyUp(keycode) ? true : result;
		}
		return result;
	}

	@Override
	public final boolean keyTyped(final char character) {
		final int n = this.processors.size;
		boolean result = false;
		for (int i = 0; i < n; i++) {
			final InputProcessor p = this.processors.get(i).get();

			if (p == null) continue;
			result = p.keyTyped(character) ? true : result;
		}
		return result;
	}

	/**
	 * Works like keyDown: each live processor gets the touch, and any true makes the result true.
	 * With no live processors it returns false.
	 */
	@Override
	public final boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {

		final int n = this.processors.size;
		boolean result = false;
		for (int i = 0; i < n; i++) {
			final InputProcessor p = this.processors.get(i).get();

			if (p == null) continue;
			result = p.touchDown(screenX, screenY, pointer, button) ? true : result;
		}
		return result;
	}

	@Override
	public final boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
		final int n = this.processors.size;
		boolean result = false;
		for (int i = 0; i < n; i++) {
			final InputProcessor p = this.processors.get(i).get();

			if (p == null) continue;
			result = p.touchUp(screenX, screenY, pointer, button) ? true : result;
		}
		return result;
	}

	@Override
	public final boolean touchDragged(final int screenX, final int screenY, final int pointer) {
		final int n = this.processors.size;
		boolean result = false;
		for (int i = 0; i < n; i++) {
			final InputProcessor p = this.processors.get(i).get();

			if (p == null) continue;
			result = p.touchDragged(screenX, screenY, pointer) ? true : result;
		}
		return result;
	}

	@Override
	public final boolean mouseMoved(final int screenX, final int screenY) {
		final int n = this.processors.size;
		boolean result = false;
		for (int i = 0; i < n; i++) {
			final InputProcessor p = this.processors.get(i).get();

			if (p == null) continue;
			result = p.mouseMoved(screenX, screenY) ? true : result;
		}
		return result;
	}

	@Override
	public final boolean scrolled(final float amountX, final float amountY) {
		final int n = this.processors.size;
		boolean result = false;
		for (int i = 0; i < n; i++) {
			final InputProcessor p = this.processors.get(i).get();

			if (p == null) continue;
			result = p.scrolled(amountX, amountY) ? true : result;
		}
		return result;
	}
}

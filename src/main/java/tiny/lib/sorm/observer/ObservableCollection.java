package tiny.lib.sorm.observer;

/**
 * A CollectionSource whose mapped rows are cached until clearCache.
 */
public interface ObservableCollection<E> extends CollectionSource<E> {
	void clearCache();
}

package tiny.lib.misc.data.list;

import java.util.ArrayList;

/**
 * A growable list that knows its size.
 */
public class SizedList<E> extends ArrayList<E> {
}

@file:JvmName("Observables")

package rx

/**
 * Collapses runs of the same object (the loaders emit one item once per finished file) into one
 * emission each, sent when the run ends, so every item arrives once with all its files set.
 */
fun <T> Observable<T>.compact(): Observable<T> = Observable.defer {
    var last: Any? = NOTHING
    flatMap { item ->
        val previous = last
        last = item
        @Suppress("UNCHECKED_CAST")
        if (previous === NOTHING || previous === item) Observable.empty() else Observable.just(previous as T)
    }.concatWith(Observable.defer {
        @Suppress("UNCHECKED_CAST")
        if (last === NOTHING) Observable.empty() else Observable.just(last as T)
    })
}

/** The first item, or null when the stream completes empty. */
fun <T> Observable<T>.firstOrNull(): Observable<T?> = map<T?> { it }.firstOrDefault(null)

/** The items that aren't null. */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<T?>.filterNotNull(): Observable<T> = filter { it != null } as Observable<T>

private val NOTHING = Any()

/*
 * Base for paged list requests. copy clones through createRequest and overrides only the arguments
 * given, with from -1 and count 0 meaning the clone keeps its own value.
 */
package fennevio.apps.ditalix.free.utils.requests

abstract public class ApiListRequest<T> : ApiRequest<List<T>>() {
    public abstract var from: Int
    public abstract var count: Int

    protected abstract fun createRequest(): ApiListRequest<T>

    fun <R: ApiListRequest<T>> copy(from: Int = -1, count: Int = 0): R {
        return (createRequest() as R).apply {
            if (from != -1) {
                this.from = from
            }
            if (count != 0) {
                this.count = count
            }
        }
    }
}

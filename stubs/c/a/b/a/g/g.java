// Stand-in for Play services' obfuscated task: always complete and successful with its result.
package c.a.b.a.g;

import android.app.Activity;

public class g<T> {

    private final T result;

    public g(T result) {
        this.result = result;
    }

    /** Calls the success listener with the result. */
    public g<T> e(e<T> listener) {
        listener.a(result);
        return this;
    }

    /** Calls the completion listener. */
    public g<T> a(Activity activity, c_2<T> listener) {
        listener.a(this);
        return this;
    }
}

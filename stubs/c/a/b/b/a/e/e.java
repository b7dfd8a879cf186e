// Stand-in for Play core's obfuscated task: always complete and successful with its result.
package c.a.b.b.a.e;

public class e<T> {

    private final T result;

    public e(T result) {
        this.result = result;
    }

    /** Calls the completion listener. */
    public e<T> a(a_2<T> listener) {
        listener.a(this);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean g() {
        return true;
    }

    /** The task's result. */
    public T e() {
        return result;
    }
}

// Stand-in for Play core's task: always complete and successful with its result.
package com.google.android.play.core.tasks;

public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /** Calls the completion listener. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // The listener runs at once on the caller's thread, unlike Play's task, which calls
        // listeners on the main thread.
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}

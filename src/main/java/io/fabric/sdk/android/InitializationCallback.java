package io.fabric.sdk.android;

/**
 * Reports whether an initialization succeeded with a result of type T or failed with an exception;
 * the shared EMPTY instance ignores both outcomes.
 */
public interface InitializationCallback<T> {
    InitializationCallback EMPTY = new Empty();

    void failure(Exception exception);

    void success(T object);

    class Empty implements InitializationCallback<Object> {
        private Empty() {
        }

        public void success(Object object) {
        }

        public void failure(Exception exception) {
        }
    }
}

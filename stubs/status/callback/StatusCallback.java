// Stand-in for the request library's status callback (the library is not served).
package status.callback;

public interface StatusCallback {
    void onProgressChanged(int progress);

    void onStateChanged(int state);

    void onMessage(int id, int messageResId, String name);

    void onError(int id, int code, String message, Throwable error);
}

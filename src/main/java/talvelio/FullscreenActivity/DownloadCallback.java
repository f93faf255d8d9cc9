/*
 * Receives a Download's progress percentages and its final outcome, with its share code.
 */
package talvelio.FullscreenActivity;

/**
 * Progress of one download, reported on the main thread.
 */
public interface DownloadCallback {
    void onComplete();

    void onProgress(int percent);

    void onFailed(int shareCode);
}

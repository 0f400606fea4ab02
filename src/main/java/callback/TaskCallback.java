package callback;

/** Run by ThreadUtil after the task registered under the same key has finished. */
public interface TaskCallback {
    void callback();
}

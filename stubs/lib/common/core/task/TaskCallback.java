// Stand-in for the maker's common library's TaskCallback (outside code that can't be had here): the
// work of a task, and its end on the main thread.
package lib.common.core.task;

public interface TaskCallback {
    /** Runs on the worker thread. */
    void doInBackground();

    /** Runs on the main thread once the work is over. */
    void onFinished(boolean cancelled);
}

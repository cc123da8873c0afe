// Stand-in for the maker's common library's Task (outside code that can't be had here): the steps
// that a TaskRunner runs, each handing on to the callback when one is given.
package lib.common.core.task;

public abstract class Task {
    private final TaskCallback callback;

    public Task(TaskCallback callback) {
        this.callback = callback;
    }

    /** Runs on the calling thread before the work. */
    public void onPreExecute() {
    }

    /** Runs on the worker thread. */
    public void doInBackground() {
        if (callback != null) {
            callback.doInBackground();
        }
    }

    /** Runs on the main thread after the work. */
    public void onPostExecute() {
        if (callback != null) {
            callback.onFinished(false);
        }
    }

    /** Runs on the main thread, before onPostExecute, when the work failed. */
    public void onCancelled(boolean cancelled) {
    }
}

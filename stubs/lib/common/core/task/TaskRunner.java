// Stand-in for the maker's common library's TaskRunner (outside code that can't be had here): runs a
// Task's work off the main thread and its end on the main thread. Work that throws counts as
// cancelled.
package lib.common.core.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TaskRunner {
    private volatile boolean cancelled;

    public void execute(Task task) {
        task.onPreExecute();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                task.doInBackground();
            } catch (RuntimeException e) {
                Log.e("TaskRunner", "task failed", e);
                cancelled = true;
            }
            main.post(() -> {
                if (cancelled) {
                    task.onCancelled(true);
                }
                task.onPostExecute();
            });
        }).start();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

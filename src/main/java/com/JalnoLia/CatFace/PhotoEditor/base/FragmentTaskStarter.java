/*
 * Starts a background job for a BaseFragment. run(), posted through the fragment's handler,
 * installs a new TaskRunner and executes a LoadTask on it. LoadTask runs the TaskCallback's
 * doInBackground. After execution, it reports to onFinished the cancel state of the runner then
 * held in fragment.task.
 */
package com.JalnoLia.CatFace.PhotoEditor.base;

import lib.common.core.task.Task;
import lib.common.core.task.TaskCallback;
import lib.common.core.task.TaskRunner;
import lib.common.core.task.UiAction;

class FragmentTaskStarter implements UiAction {
    final TaskCallback callback;
    final BaseFragment fragment;

    FragmentTaskStarter(BaseFragment fragment, TaskCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Replace the activity's task runner and start it with a task that reports to the callback
        this.fragment.task = new TaskRunner();
        this.fragment.task.execute(new LoadTask(this));
    }

    class LoadTask extends Task {
        final FragmentTaskStarter starter;

        LoadTask(FragmentTaskStarter starter) {
            super(null);
            this.starter = starter;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onCancelled(boolean cancelled) {
            // Keeps no flag of its own; onPostExecute asks the runner instead.
            super.onCancelled(cancelled);
        }

        @Override
        public void doInBackground() {
            super.doInBackground();
            starter.callback.doInBackground();
        }

        @Override
        public void onPostExecute() {
            super.onPostExecute();
            starter.callback.onFinished(starter.fragment.task.isCancelled());
        }
    }
}

/*
 * Starts a background job for a BaseActivity. BaseActivity.runTask posts an instance through the
 * activity's handler, and run() then swaps in a new TaskRunner and executes a LoadTask on it.
 * LoadTask calls the TaskCallback's doInBackground during the runner's background step. It
 * remembers any cancel flag the runner reports and passes that flag to onFinished after execution.
 */
package com.JalnoLia.CatFace.PhotoEditor.base;

import lib.common.core.task.Task;
import lib.common.core.task.TaskCallback;
import lib.common.core.task.TaskRunner;
import lib.common.core.task.UiAction;

class ActivityTaskStarter implements UiAction {
    final TaskCallback callback;
    final BaseActivity activity;

    ActivityTaskStarter(BaseActivity activity, TaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Replace the activity's task runner and start it with a task that reports to the callback
        this.activity.task = new TaskRunner();
        this.activity.task.execute(new LoadTask(this));
    }

    class LoadTask extends Task {
        final ActivityTaskStarter starter;
        /**
         * Stays false unless onCancelled runs with true; it is read once, in onPostExecute.
         */
        boolean cancelled;

        LoadTask(ActivityTaskStarter starter) {
            super(null);
            this.starter = starter;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onCancelled(boolean cancelled) {
            super.onCancelled(cancelled);
            this.cancelled = cancelled;
        }

        /**
         * The actual work is the callback's, run on whatever thread the runner uses for this step.
         */
        @Override
        public void doInBackground() {
            super.doInBackground();
            starter.callback.doInBackground();
        }

        @Override
        public void onPostExecute() {
            super.onPostExecute();
            // Reports this task's own state; a later runTask call replaces activity.task.
            starter.callback.onFinished(cancelled);
        }
    }
}

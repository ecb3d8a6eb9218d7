/*
 * Before each test, swaps the executors behind AsyncTask and ArchTaskExecutor for ones that run
 * each task at once on the calling thread. After the test, ArchTaskExecutor gets its default
 * delegate back.
 */
package com.mm.dogidentifier;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs AsyncTasks and Room's LiveData work on the test thread, so a test sees each write at once.
 */
public class SyncTasksRule extends ExternalResource {

    @Override
    protected void before() {
        // Runnable::run executes each AsyncTask body straight away in the caller instead of on a
        // pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                // Claiming the main thread lets main-thread checks pass for calls made from the
                // test thread.
                return true;
            }
        });
    }

    @Override
    protected void after() {
        // A null delegate restores ArchTaskExecutor's default executors.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }
}

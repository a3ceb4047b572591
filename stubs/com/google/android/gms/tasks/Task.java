// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task): a result that completes later on the
// main looper; listeners added before or after completion are called there.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    private Task() {
    }

    /** For the stand-ins: a task that succeeds with result on the main looper. */
    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.completeOnMain(result, null);
        return task;
    }

    /** For the stand-ins: a task that fails with exception on the main looper. */
    public static <T> Task<T> forException(Exception exception) {
        Task<T> task = new Task<>();
        task.completeOnMain(null, exception);
        return task;
    }

    private void completeOnMain(final TResult value, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<OnCompleteListener<TResult>> waiting;
                synchronized (Task.this) {
                    result = value;
                    exception = error;
                    complete = true;
                    waiting = new ArrayList<>(listeners);
                    listeners.clear();
                }
                for (OnCompleteListener<TResult> listener : waiting) {
                    listener.onComplete(Task.this);
                }
            }
        });
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        if (complete) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Task.this);
                }
            });
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** The listener is dropped when the activity is gone by the time the task completes. */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    listener.onComplete(task);
                }
            }
        });
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (task.isSuccessful()) {
                    listener.onSuccess(task.getResult());
                }
            }
        });
    }
}

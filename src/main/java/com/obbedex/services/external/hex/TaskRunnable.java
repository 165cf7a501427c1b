/*
 * Bundles an executor with its request data and callback so the request runs later, through
 * task.execute(data, callback), on whatever thread calls run().
 */
package com.obbedex.services.external.hex;

public class TaskRunnable implements Runnable {

    private RequestExecutor task;

    private RequestData data;

    private RequestCallback callback;

    public TaskRunnable(RequestExecutor task, RequestData data, RequestCallback callback) {
        this.task = task;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        task.execute(data, callback);
    }
}

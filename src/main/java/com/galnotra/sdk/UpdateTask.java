/*
 * Runnable that Observer.update posts to a handler, so updateInternal runs on that handler's
 * thread with the original subject and payload.
 */
package com.galnotra.sdk;

final class UpdateTask implements Runnable {

    final Observer observer;
    final Observable subject;
    final Object arg;

    UpdateTask(Observer observer, Observable subject, Object arg) {
        this.observer = observer;
        this.subject = subject;
        this.arg = arg;
    }

    @Override
    public final void run() {
        observer.updateInternal(subject, arg);
    }
}

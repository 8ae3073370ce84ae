/*
 * Sorts RxJava errors that had no subscriber to receive them. UndeliverableException is logged and
 * dropped, and IOException and InterruptedException are ignored. NullPointerException,
 * IllegalArgumentException and IllegalStateException go to the current thread's uncaught exception
 * handler when it has one, and any other error is logged at debug level.
 */
package mn.ralvivo.tv;

import java.io.IOException;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import mn.ralvivo.tv.util.Logger;

final class RxErrorHandler implements Consumer {
    final MainApplication application;

    RxErrorHandler(MainApplication application) {
        this.application = application;
    }

    @Override
    public final void accept(Object throwable) {
        // The raw Consumer receives its argument as an Object, so it is cast before the type
        // checks.
        Throwable error = (java.lang.Throwable)throwable;
        Thread.UncaughtExceptionHandler currentHandler;
        if (error instanceof UndeliverableException) {
            Logger.debug("App", "setRxJavaErrorHandler UndeliverableException=" + error.getCause());
            return;
        } else if (!(error instanceof IOException) && !(error instanceof InterruptedException)) {
            if (!(error instanceof NullPointerException) && !(error instanceof IllegalArgumentException)) {
                if (error instanceof IllegalStateException) {
                    currentHandler = Thread.currentThread().getUncaughtExceptionHandler();
                    if (currentHandler != null) {
                        currentHandler.uncaughtException(Thread.currentThread(), error);
                    }

                    return;
                } else {
                    Logger.debug("App", "setRxJavaErrorHandler unknown exception=" + error);
                }
            } else {
                currentHandler = Thread.currentThread().getUncaughtExceptionHandler();
                if (currentHandler != null) {
                    currentHandler.uncaughtException(Thread.currentThread(), error);
                }
            }
        }
    }
}

/*
 * Wraps actions so they run on RxJava's computation or io scheduler, and returns the Worker as the
 * cancel handle. guarded() catches and logs any Throwable. once() adds unsubscribing the worker
 * after a single run, so a one-shot worker is released whether the action returned or threw.
 * Unsubscribing the returned subscription before the task runs cancels it; for a periodic task it
 * stops later runs.
 */
package com.meelive.ingkee.base.utils.rx;

import com.meelive.ingkee.base.utils.log.Logger;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Runs tasks on the rx schedulers. A task that throws is logged and does not stop a periodic schedule.
 * The returned subscription cancels the task.
 */
public final class RxExecutors {

    private RxExecutors() {
    }

    private static Action0 guarded(final Action0 action) {
        return new Action0() {
            @Override
            public void call() {
                try {
                    action.call();
                } catch (Throwable t) {
                    Logger.error(t, "task failed");
                }
            }
        };
    }

    /**
     * Each one-shot call makes its own worker, so unsubscribing it here after the action ends only
     * this task's worker; without the finally, every delay or execute call would leave its worker
     * subscribed.
     */
    private static Action0 once(final Scheduler.Worker worker, final Action0 action) {
        final Action0 task = guarded(action);
        return new Action0() {
            @Override
            public void call() {
                try {
                    task.call();
                } finally {
                    worker.unsubscribe();
                }
            }
        };
    }

    private static Action0 action(final Runnable runnable) {
        return new Action0() {
            @Override
            public void call() {
                // No guard here: this only adapts the Runnable, and callers pass the result on to
                // once(), which catches its failures.
                runnable.run();
            }
        };
    }

    /** The computation scheduler: timers and short work. */
    public static final class Computation {

        private Computation() {
        }

        public static Subscription delay(Action0 action, int delay, TimeUnit unit) {
            return schedule(action, delay, unit);
        }

        // The int/long split lets a lambda argument pick the Action0 form.
        public static Subscription delay(Runnable runnable, long delay, TimeUnit unit) {
            return schedule(action(runnable), delay, unit);
        }

        private static Subscription schedule(Action0 action, long delay, TimeUnit unit) {
            Scheduler.Worker worker = Schedulers.computation().createWorker();
            worker.schedule(once(worker, action), delay, unit);
            return worker;
        }

        public static Subscription schedulePeriodically(Action0 action, int initialDelay, int period, TimeUnit unit) {
            Scheduler.Worker worker = Schedulers.computation().createWorker();
            // Guarded but not wrapped in once(), because the worker must stay subscribed for later
            // periods, and the catch keeps one failing run from ending the schedule. For example,
            // initialDelay 0 and period 5 seconds run at 0, 5 and 10 s, and so on, until the
            // subscription is unsubscribed.
            worker.schedulePeriodically(guarded(action), initialDelay, period, unit);
            return worker;
        }
    }

    /** The io scheduler: blocking work. */
    public static final class Io {

        private Io() {
        }

        public static Subscription execute(Runnable runnable) {
            Scheduler.Worker worker = Schedulers.io().createWorker();
            worker.schedule(once(worker, action(runnable)));
            return worker;
        }
    }
}

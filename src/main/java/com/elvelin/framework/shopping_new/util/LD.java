/*
 * Merges one or more LiveData sources into a single callback that receives the latest value of
 * every source at once. Each observe or combine method builds its own MediatorLiveData over an
 * Object array with one slot per source. When a source emits, its slot is overwritten and the same
 * array is published again; the mediator's observer then unpacks the slots into the typed
 * listener. Except for observeSingle, the listener is reached through a HandlerChangedN or
 * HandlerPlusChanged wrapper that defers the call through DelayedPoster.post with the class-wide
 * handler. The observe methods tie delivery to a LifecycleOwner, LiveDataCombiner hangs the merged
 * mediator under a caller-supplied MediatorLiveData, and setIfChanged is a separate guard that
 * skips writing an equal value.
 */
package com.elvelin.framework.shopping_new.util;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.elvelin.framework.util.AppUtils2;

/**
 * Holds only static helpers and nested types with no instance state, so every call builds its own
 * mediator and slot array and no two merges share data.
 */
public class LD {
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, and
     * construction throws if that thread has none, so the class must first be touched on a thread
     * with a Looper; every wrapper created here posts through this one handler.
     */
    private static final Handler mainHandler = new Handler();

    /**
     * Compares the current value with newValue through AppUtils2.equalsNullSafe and writes only
     * when they differ, so observers are not notified again for an equal value; setValue itself
     * must be called on the main thread, as LiveData asserts.
     */
    public static <T> void setIfChanged(MutableLiveData<T> liveData, T newValue) {
        if (!AppUtils2.equalsNullSafe(liveData.getValue(), newValue)) {
            liveData.setValue(newValue);
        }
    }

    /**
     * Three-result callback whose parameters are all declared non-null, unlike the OnChangedN
     * listeners, which accept null for a source that has not emitted.
     */
    public interface OnDataReady3<T, V, X> {
        void onGotData(@NonNull T result1, @NonNull V result2, @NonNull X result3);
    }

    /**
     * Four-result counterpart of OnDataReady3, with every parameter declared non-null.
     */
    public interface OnDataReady4<T, V, X, Y> {
        void onGotData(@NonNull T result1, @NonNull V result2, @NonNull X result3, @NonNull Y result4);
    }

    /**
     * Single-value listener for observeSingle; the value is whatever the source last emitted, null
     * included.
     */
    public interface OnChanged<T> {
        void onChanged(@Nullable T t);
    }

    /**
     * Unlike the other observe methods, calls the listener directly from the mediator's observer
     * with no posting wrapper, so it runs inside LiveData dispatch. The mediator subscribes to
     * liveData only while lifecycleOwner is at least started, and the observer is removed
     * automatically when the owner is destroyed.
     */
    public static <T> void observeSingle(LiveData<T> liveData, LifecycleOwner lifecycleOwner, OnChanged<T> listener) {
        MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
        // Two slots are allocated, but only index 0 is ever written or read.
        final Object[] arr = new Object[2];

        mediatorLiveData.addSource(liveData, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                arr[0] = t;
                // Publishing the same array reference still notifies observers, because LiveData
                // raises its version on every setValue instead of comparing values; this is what
                // lets each emission through.
                mediatorLiveData.setValue(arr);
            }
        });

        mediatorLiveData.observe(lifecycleOwner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] objects) {
                if (objects != null) {
                    // The cast is unchecked because generics are erased, so no type check happens
                    // here; a null emitted by the source reaches the listener as null.
                    listener.onChanged((T) objects[0]);
                }
            }
        });
    }

    /**
     * Two-value listener; an argument is null until its source has emitted, and also when the
     * source emitted null.
     */
    public interface OnChanged2<T, V> {
        void onChanged(@Nullable T t, @Nullable V v);
    }

    /**
     * Returns the mediator and its observer so the caller can detach later; with an owner, the
     * lifecycle removes the observer on destruction instead. Example: if liveData1 emits 5 while
     * liveData2 has not yet emitted, the listener receives (5, null), and a later "x" from
     * liveData2 produces (5, "x").
     */
    @SuppressWarnings("unchecked")
    public static <T, V> Pair<MediatorLiveData<Object[]>, Observer<Object[]>> observeDouble(LiveData<T> liveData1, LiveData<V> liveData2, LifecycleOwner lifecycleOwner, final OnChanged2<T, V> listener) {
        MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
        // Shared by both source observers and read by the mediator's observer. Each slot keeps its
        // source's latest value, so an emission from one source re-delivers the other source's
        // last value unchanged.
        final Object[] arr = new Object[2];

        // MediatorLiveData.addSource throws if the same LiveData is registered again with a
        // different observer, so liveData1 and liveData2 must be distinct instances; the same
        // holds for every merge method in this class.
        mediatorLiveData.addSource(liveData1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                arr[0] = t;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                arr[1] = v;
                mediatorLiveData.setValue(arr);
            }
        });

        // From here on, the listener's timing and thread follow DelayedPoster.post on mainHandler
        // rather than the LiveData dispatch; one Runnable is posted per emission of either source.
        HandlerChanged2<T, V> listener2 = new HandlerChanged2(mainHandler, listener);
        final Observer<Object[]> observer = new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] objects) {
                if (objects != null) {
                    listener2.onChanged((T) objects[0], (V) objects[1]);
                }
            }
        };
        // Without an owner the caller must remove the returned observer itself
        if (lifecycleOwner == null) {
            // observeForever keeps the mediator active, and so subscribed to both sources, until
            // the returned observer is removed; removing it makes the mediator inactive, which
            // detaches it from its sources.
            mediatorLiveData.observeForever(observer);
        } else {
            mediatorLiveData.observe(lifecycleOwner, observer);
        }
        // first is the mediator and second is the observer to pass to that mediator's
        // removeObserver.
        return new Pair<>(mediatorLiveData, observer);
    }

    /**
     * Three-value listener; slot order matches the argument order of the LiveData passed in.
     */
    public interface OnChanged3<T, V, X> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x);
    }

    /**
     * Same merge as observeDouble for three sources, but it returns nothing and calls observe
     * directly, so lifecycleOwner must be non-null, and the lifecycle is the only thing that
     * removes the observer.
     */
    @SuppressWarnings("unchecked")
    public static <T, V, X> void observeTriple(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, LifecycleOwner lifecycleOwner, OnChanged3<T, V, X> listener) {
        MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
        // Indexes 0, 1 and 2 hold the latest values of liveData1, liveData2 and liveData3 in that
        // order; the casts in the observer below rely on this order.
        final Object[] arr = new Object[3];

        mediatorLiveData.addSource(liveData1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                arr[0] = t;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                arr[1] = v;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData3, new Observer<X>() {
            @Override
            public void onChanged(@Nullable X x) {
                arr[2] = x;
                mediatorLiveData.setValue(arr);
            }
        });
        // Each emission from any of the three sources produces one posted call carrying a snapshot
        // of all three slots.
        HandlerChanged3<T, V, X> listener3 = new HandlerChanged3(mainHandler, listener);
        mediatorLiveData.observe(lifecycleOwner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] objects) {
                if (objects != null) {
                    listener3.onChanged((T) objects[0], (V) objects[1], (X) objects[2]);
                }
            }
        });
    }

    /**
     * Adapts an OnChanged3 so that each call is deferred through DelayedPoster.post. The final
     * parameters are captured by the Runnable, so a later write to the shared slot array does not
     * alter a call that is still pending.
     */
    public static class HandlerChanged3<T, V, X> extends DelayedPoster implements OnChanged3<T, V, X> {
        private OnChanged3<T, V, X> listener;

        public HandlerChanged3(Handler handler, OnChanged3<T, V, X> listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChanged(@Nullable final T t, @Nullable final V v, @Nullable final X x) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(t, v, x);
                }
            });
        }
    }

    /**
     * Four-value listener; argument order is the order of the sources.
     */
    public interface OnChanged4<T, V, X, Y> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y);
    }

    /**
     * Four-source variant with the same rules as observeTriple: distinct sources, a non-null
     * owner, slots 0 to 3 in argument order, and one posted call per emission. Example: if
     * liveData3 emits twice while the others stay unchanged, two calls are posted, each with the
     * same first, second and fourth values.
     */
    @SuppressWarnings("unchecked")
    public static <T, V, X, Y> void observeQuadruple(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, LiveData<Y> liveData4, LifecycleOwner lifecycleOwner, OnChanged4<T, V, X, Y> listener) {
        MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
        final Object[] arr = new Object[4];

        mediatorLiveData.addSource(liveData1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                arr[0] = t;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                arr[1] = v;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData3, new Observer<X>() {
            @Override
            public void onChanged(@Nullable X x) {
                arr[2] = x;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData4, new Observer<Y>() {
            @Override
            public void onChanged(@Nullable Y y) {
                arr[3] = y;
                mediatorLiveData.setValue(arr);
            }
        });

        HandlerChanged4<T, V, X, Y> listener4 = new HandlerChanged4(mainHandler, listener);
        mediatorLiveData.observe(lifecycleOwner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] objects) {
                if (objects != null) {
                    listener4.onChanged((T) objects[0], (V) objects[1], (X) objects[2], (Y) objects[3]);
                }
            }
        });
    }

    /**
     * Four-value counterpart of HandlerChanged3; the listener field is set once in the constructor
     * and never reassigned.
     */
    public static class HandlerChanged4<T, V, X, Y> extends DelayedPoster implements OnChanged4<T, V, X, Y> {
        private OnChanged4<T, V, X, Y> listener;

        public HandlerChanged4(Handler handler, OnChanged4<T, V, X, Y> listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChanged(@Nullable final T t, @Nullable final V v, @Nullable final X x, @Nullable final Y y) {
            // The Runnable reads only the captured final arguments, never the shared array.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(t, v, x, y);
                }
            });
        }
    }

    public interface OnChanged5<T, V, X, Y, Z> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y, @Nullable Z z);
    }

    /**
     * Five-source variant; the listener sees null in any slot whose source has not yet emitted, so
     * the first calls after activation can carry only some of the five values.
     */
    @SuppressWarnings("unchecked")
    public static <T, V, X, Y, Z> void observeQuintuple(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, LiveData<Y> liveData4, LiveData<Z> liveData5, LifecycleOwner lifecycleOwner, OnChanged5<T, V, X, Y, Z> listener) {
        MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
        // Slot i belongs to the (i + 1)th LiveData argument, matching the casts in the observer
        // below.
        final Object[] arr = new Object[5];

        mediatorLiveData.addSource(liveData1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                arr[0] = t;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                arr[1] = v;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData3, new Observer<X>() {
            @Override
            public void onChanged(@Nullable X x) {
                arr[2] = x;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData4, new Observer<Y>() {
            @Override
            public void onChanged(@Nullable Y y) {
                arr[3] = y;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData5, new Observer<Z>() {
            @Override
            public void onChanged(@Nullable Z z) {
                arr[4] = z;
                mediatorLiveData.setValue(arr);
            }
        });

        // Every emission from any of the five sources posts one call with all five current slots.
        HandlerChanged5<T, V, X, Y, Z> listener5 = new HandlerChanged5(mainHandler, listener);
        mediatorLiveData.observe(lifecycleOwner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] objects) {
                if (objects != null) {
                    listener5.onChanged((T) objects[0], (V) objects[1], (X) objects[2], (Y) objects[3], (Z) objects[4]);
                }
            }
        });
    }

    /**
     * Five-value posting wrapper; the values passed to onChanged are the ones the listener later
     * receives.
     */
    public static class HandlerChanged5<T, V, X, Y, Z> extends DelayedPoster implements OnChanged5<T, V, X, Y, Z> {
        private OnChanged5<T, V, X, Y, Z> listener;

        public HandlerChanged5(Handler handler, OnChanged5<T, V, X, Y, Z> listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChanged(@Nullable final T t, @Nullable final V v, @Nullable final X x, @Nullable final Y y, @Nullable final Z z) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(t, v, x, y, z);
                }
            });
        }
    }

    public interface OnChanged6<T, V, X, Y, Z, W> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y, @Nullable Z z, @Nullable W w);
    }

    /**
     * Six-source version of the merge. Each emission from any source produces one posted call
     * carrying all six current slots.
     */
    @SuppressWarnings("unchecked")
    public static <T, V, X, Y, Z, W> void observeSextuple(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, LiveData<Y> liveData4, LiveData<Z> liveData5, LiveData<W> liveData6, LifecycleOwner lifecycleOwner, OnChanged6<T, V, X, Y, Z, W> listener) {
        MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
        // Six slots, in the order liveData1 to liveData6; the observer below casts each slot back
        // to the type of its source.
        final Object[] arr = new Object[6];

        mediatorLiveData.addSource(liveData1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                arr[0] = t;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                arr[1] = v;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData3, new Observer<X>() {
            @Override
            public void onChanged(@Nullable X x) {
                arr[2] = x;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData4, new Observer<Y>() {
            @Override
            public void onChanged(@Nullable Y y) {
                arr[3] = y;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData5, new Observer<Z>() {
            @Override
            public void onChanged(@Nullable Z z) {
                arr[4] = z;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData6, new Observer<W>() {
            @Override
            public void onChanged(@Nullable W w) {
                arr[5] = w;
                mediatorLiveData.setValue(arr);
            }
        });

        // The wrapper takes the same shared mainHandler as every other merge here, so posted calls
        // from all merges go through one handler.
        HandlerChanged6<T, V, X, Y, Z, W> listener6 = new HandlerChanged6(mainHandler, listener);
        mediatorLiveData.observe(lifecycleOwner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] objects) {
                if (objects != null) {
                    listener6.onChanged((T) objects[0], (V) objects[1], (X) objects[2], (Y) objects[3], (Z) objects[4], (W) objects[5]);
                }
            }
        });
    }

    /**
     * Posting wrapper for six values, used by observeSextuple and LiveDataCombiner.combine.
     */
    public static class HandlerChanged6<T, V, X, Y, Z, W> extends DelayedPoster implements OnChanged6<T, V, X, Y, Z, W> {
        /**
         * Set once by the constructor; each posted Runnable calls it with the six captured values.
         */
        private OnChanged6<T, V, X, Y, Z, W> listener;

        public HandlerChanged6(Handler handler, OnChanged6<T, V, X, Y, Z, W> listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChanged(@Nullable final T t, @Nullable final V v, @Nullable final X x, @Nullable final Y y, @Nullable final Z z, @Nullable final W w) {
            // Captures all six arguments as finals, so the Runnable replays exactly the values
            // seen at this call.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(t, v, x, y, z, w);
                }
            });
        }
    }

    /**
     * Seven-value listener; argument order is the order of the sources.
     */
    public interface OnChanged7<T, V, X, Y, Z, W, U> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y, @Nullable Z z, @Nullable W w, @Nullable U u);
    }

    /**
     * Seven-source variant; unlike observeDouble, it gives back no handle to remove the observer,
     * so the subscription ends only when lifecycleOwner is destroyed.
     */
    @SuppressWarnings("unchecked")
    public static <T, V, X, Y, Z, W, U> void observeSeptuple(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, LiveData<Y> liveData4, LiveData<Z> liveData5, LiveData<W> liveData6, LiveData<U> liveData7, LifecycleOwner lifecycleOwner, OnChanged7<T, V, X, Y, Z, W, U> listener) {
        MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
        final Object[] arr = new Object[7];

        mediatorLiveData.addSource(liveData1, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                arr[0] = t;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData2, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V v) {
                arr[1] = v;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData3, new Observer<X>() {
            @Override
            public void onChanged(@Nullable X x) {
                arr[2] = x;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData4, new Observer<Y>() {
            @Override
            public void onChanged(@Nullable Y y) {
                arr[3] = y;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData5, new Observer<Z>() {
            @Override
            public void onChanged(@Nullable Z z) {
                arr[4] = z;
                mediatorLiveData.setValue(arr);
            }
        });
        mediatorLiveData.addSource(liveData6, new Observer<W>() {
            @Override
            public void onChanged(@Nullable W w) {
                arr[5] = w;
                mediatorLiveData.setValue(arr);
            }
        });

        // Slot 6 holds the latest value of liveData7.
        mediatorLiveData.addSource(liveData7, new Observer<U>() {
            @Override
            public void onChanged(@Nullable U u) {
                arr[6] = u;
                mediatorLiveData.setValue(arr);
            }
        });

        // Each emission from any source posts one call holding a snapshot of all seven slots.
        HandlerChanged7<T, V, X, Y, Z, W, U> listener7 = new HandlerChanged7(mainHandler, listener);
        mediatorLiveData.observe(lifecycleOwner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] objects) {
                if (objects != null) {
                    listener7.onChanged((T) objects[0], (V) objects[1], (X) objects[2], (Y) objects[3], (Z) objects[4], (W) objects[5], (U) objects[6]);
                }
            }
        });
    }


    /**
     * Seven-value posting wrapper that uses the same capture-then-post pattern as the smaller
     * wrappers.
     */
    public static class HandlerChanged7<T, V, X, Y, Z, W, U> extends DelayedPoster implements OnChanged7<T, V, X, Y, Z, W, U> {
        private OnChanged7<T, V, X, Y, Z, W, U> listener;

        public HandlerChanged7(Handler handler, OnChanged7<T, V, X, Y, Z, W, U> listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChanged(@Nullable final T t, @Nullable final V v, @Nullable final X x, @Nullable final Y y, @Nullable final Z z, @Nullable final W w, @Nullable final U u) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(t, v, x, y, z, w, u);
                }
            });
        }
    }

    /**
     * Eight-value listener shape; for that many sources, combine(LiveData[], OnChangedPlus)
     * delivers the slots as one array instead.
     */
    public interface OnChanged8<T, V, X, Y, Z, W, U, S> {
        void onChanged(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y, @Nullable Z z, @Nullable W w, @Nullable U u, @Nullable S s);
    }

    /**
     * Receives the merged slots as one array whose length equals the number of sources, with index
     * i holding the latest value of source i, or null if it has not emitted.
     */
    public interface OnChangedPlus {
        void onChanged(@Nullable Object[] values);
    }

    /**
     * Posting wrapper for combine(LiveData[], OnChangedPlus). Unlike the fixed-arity wrappers, it forwards the array
     * reference itself.
     */
    public static class HandlerPlusChanged extends DelayedPoster implements OnChangedPlus {
        private OnChangedPlus listener;

        public HandlerPlusChanged(Handler handler, OnChangedPlus listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChanged(@Nullable final Object[] values) {
            // values is the shared slot array rather than a copy, so if the Runnable runs after
            // another source has written its slot, the listener sees the newer contents; a
            // listener that keeps the array also sees later writes.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(values);
                }
            });
        }
    }

    /** Attaches merged sources to an existing MediatorLiveData instead of a lifecycle owner. */
    public static class LiveDataCombiner<W> {
        /**
         * Outer mediator to which each combine call attaches its inner mediator. combine never
         * calls setValue on it, so here it only carries the subscription, and the chain is live
         * only while it has an active observer.
         */
        MediatorLiveData<W> source;

        public LiveDataCombiner(MediatorLiveData<W> source) {
            this.source = source;
        }

        /**
         * Builds an inner mediator over both sources and adds it as a source of the outer
         * mediator; if the caller never observes source, nothing runs. The inner mediator is
         * returned so the caller can later detach it with source.removeSource.
         */
        public <T, V> MediatorLiveData<Object[]> combine(LiveData<T> liveData1, LiveData<V> liveData2, OnChanged2<T, V> listener) {
            MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
            final Object[] arr = new Object[2];

            mediatorLiveData.addSource(liveData1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    arr[0] = t;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    arr[1] = v;
                    mediatorLiveData.setValue(arr);
                }
            });

            HandlerChanged2<T, V> listener2 = new HandlerChanged2(mainHandler, listener);
            // The inner mediator is created fresh by each call, so registering it here cannot
            // clash with an earlier addSource on the same outer mediator.
            source.addSource(mediatorLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] objects) {
                    if (objects != null) {
                        listener2.onChanged((T) objects[0], (V) objects[1]);
                    }
                }
            });

            return mediatorLiveData;
        }

        /**
         * Three-source variant; it returns nothing, so the inner mediator has no handle for
         * removeSource and stays registered on source.
         */
        public <T, V, X> void combine(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, OnChanged3<T, V, X> listener) {
            MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
            final Object[] arr = new Object[3];

            mediatorLiveData.addSource(liveData1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    arr[0] = t;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    arr[1] = v;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData3, new Observer<X>() {
                @Override
                public void onChanged(@Nullable X x) {
                    arr[2] = x;
                    mediatorLiveData.setValue(arr);
                }
            });

            // Posts one call per emission, with slots 0 to 2 taken in argument order.
            HandlerChanged3<T, V, X> listener3 = new HandlerChanged3(mainHandler, listener);
            source.addSource(mediatorLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] objects) {
                    if (objects != null) {
                        listener3.onChanged((T) objects[0], (V) objects[1], (X) objects[2]);
                    }
                }
            });
        }

        /**
         * Four-source variant with the same attachment to source and no returned handle.
         */
        public <T, V, X, Y> void combine(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, LiveData<Y> liveData4, OnChanged4<T, V, X, Y> listener) {
            MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
            final Object[] arr = new Object[4];

            mediatorLiveData.addSource(liveData1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    arr[0] = t;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    arr[1] = v;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData3, new Observer<X>() {
                @Override
                public void onChanged(@Nullable X x) {
                    arr[2] = x;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData4, new Observer<Y>() {
                @Override
                public void onChanged(@Nullable Y y) {
                    arr[3] = y;
                    mediatorLiveData.setValue(arr);
                }
            });

            HandlerChanged4<T, V, X, Y> listener4 = new HandlerChanged4(mainHandler, listener);
            source.addSource(mediatorLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] objects) {
                    if (objects != null) {
                        listener4.onChanged((T) objects[0], (V) objects[1], (X) objects[2], (Y) objects[3]);
                    }
                }
            });
        }

        /**
         * Five-source variant; slots are null until their source emits, exactly as in the
         * lifecycle-based methods.
         */
        public <T, V, X, Y, Z> void combine(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, LiveData<Y> liveData4, LiveData<Z> liveData5, OnChanged5<T, V, X, Y, Z> listener) {
            MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
            final Object[] arr = new Object[5];

            mediatorLiveData.addSource(liveData1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    arr[0] = t;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    arr[1] = v;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData3, new Observer<X>() {
                @Override
                public void onChanged(@Nullable X x) {
                    arr[2] = x;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData4, new Observer<Y>() {
                @Override
                public void onChanged(@Nullable Y y) {
                    arr[3] = y;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData5, new Observer<Z>() {
                @Override
                public void onChanged(@Nullable Z z) {
                    arr[4] = z;
                    mediatorLiveData.setValue(arr);
                }
            });

            HandlerChanged5<T, V, X, Y, Z> listener5 = new HandlerChanged5(mainHandler, listener);
            source.addSource(mediatorLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] objects) {
                    if (objects != null) {
                        listener5.onChanged((T) objects[0], (V) objects[1], (X) objects[2], (Y) objects[3], (Z) objects[4]);
                    }
                }
            });
        }

        /**
         * Six-source variant; delivery goes through HandlerChanged6 and so through
         * DelayedPoster.post on mainHandler.
         */
        public <T, V, X, Y, Z, W> void combine(LiveData<T> liveData1, LiveData<V> liveData2, LiveData<X> liveData3, LiveData<Y> liveData4, LiveData<Z> liveData5, LiveData<W> liveData6, OnChanged6<T, V, X, Y, Z, W> listener) {
            MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
            final Object[] arr = new Object[6];

            mediatorLiveData.addSource(liveData1, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    arr[0] = t;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData2, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V v) {
                    arr[1] = v;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData3, new Observer<X>() {
                @Override
                public void onChanged(@Nullable X x) {
                    arr[2] = x;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData4, new Observer<Y>() {
                @Override
                public void onChanged(@Nullable Y y) {
                    arr[3] = y;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData5, new Observer<Z>() {
                @Override
                public void onChanged(@Nullable Z z) {
                    arr[4] = z;
                    mediatorLiveData.setValue(arr);
                }
            });
            mediatorLiveData.addSource(liveData6, new Observer<W>() {
                @Override
                public void onChanged(@Nullable W w) {
                    arr[5] = w;
                    mediatorLiveData.setValue(arr);
                }
            });

            HandlerChanged6<T, V, X, Y, Z, W> listener6 = new HandlerChanged6(mainHandler, listener);
            source.addSource(mediatorLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] objects) {
                    if (objects != null) {
                        listener6.onChanged((T) objects[0], (V) objects[1], (X) objects[2], (Y) objects[3], (Z) objects[4], (W) objects[5]);
                    }
                }
            });
        }

        /**
         * Generic variant for any number of sources, with slot i tied to liveDatas[i]. An empty
         * array registers no sources, so the inner mediator never emits and the listener is never
         * called. Example: with three sources where only the second has emitted 7, the listener
         * receives {null, 7, null}.
         */
        public void combine(LiveData[] liveDatas, OnChangedPlus listener) {
            MediatorLiveData<Object[]> mediatorLiveData = new MediatorLiveData<>();
            final Object[] arr = new Object[liveDatas.length];

            for (int i = 0; i < liveDatas.length; ++i) {
                // Copied into a final local so that each anonymous observer captures its own
                // index; Java does not allow the changing loop variable to be captured.
                final int index = i;
                // Raw Observer type: values are stored as Object without a cast, so the array may
                // mix element types, and passing the same LiveData twice makes addSource throw.
                mediatorLiveData.addSource(liveDatas[i], new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        arr[index] = o;
                        mediatorLiveData.setValue(arr);
                    }
                });
            }

            HandlerPlusChanged listenerPlus = new HandlerPlusChanged(mainHandler, listener);
            source.addSource(mediatorLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] objects) {
                    if (objects != null) {
                        // Passes the shared array itself, not a copy, so the listener depends on
                        // how HandlerPlusChanged defers the call.
                        listenerPlus.onChanged(objects);
                    }
                }
            });
        }
    }

    /**
     * Posting wrapper for two values, used by observeDouble and combine. Values are fixed
     * when onChanged is called.
     */
    public static class HandlerChanged2<T, V> extends DelayedPoster implements OnChanged2<T, V> {
        /**
         * Set once by the constructor; each posted Runnable calls it with the two captured values.
         */
        private OnChanged2<T, V> listener;

        public HandlerChanged2(Handler handler, OnChanged2<T, V> listener) {
            super(handler);
            this.listener = listener;
        }

        @Override
        public void onChanged(@Nullable final T t, @Nullable final V v) {
            // One Runnable is posted per call, so two emissions in quick succession yield two
            // listener calls, each with its own pair of values.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(t, v);
                }
            });
        }
    }

    /**
     * Factory equivalent to the LiveDataCombiner constructor that lets the type argument be
     * inferred from source.
     */
    public static <T> LiveDataCombiner<T> createCombiner(MediatorLiveData<T> source) {
        return new LiveDataCombiner<>(source);
    }
}

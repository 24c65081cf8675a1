/*
 * Combines two, three or four LiveData sources into one callback. Each source's observer writes
 * its value into its slot of a shared Object array and sets that same array on an intermediate
 * MediatorLiveData. The array's observer unpacks it and calls the combiner's dispatch, which hands
 * each slot to a ChangeObserver in index order. Those observers' onValueChanged hooks call the
 * abstract onCombined with the new value plus the others' getValue(). The static combine methods
 * observe the intermediate with a LifecycleOwner, while LiveDataBinder adds it as a source of a
 * caller-supplied MediatorLiveData.
 */
package com.elvelin.framework.shopping_new.util;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import com.elvelin.framework.common.observer.ChangeObserver;
import com.elvelin.framework.common.observer.EqualityChangeObserver;

/**
 * 处理LiveData的合并
 */
public class LD2 {

    /**
     * Builds the four-source chain and starts observing at once; nothing is returned. The four
     * sources must be distinct instances, because MediatorLiveData.addSource throws
     * IllegalArgumentException when one LiveData is added again with a different Observer.
     */
    public static <T, V, X, Y> void combine(LiveData<T> first, LiveData<V> second
            , LiveData<X> third, LiveData<Y> fourth, LifecycleOwner lifecycleOwner
            , QuadSourceCombiner<T, V, X, Y> combiner) {
        final MediatorLiveData<Object[]> resultLiveData = new MediatorLiveData<>();
        // One array shared by all four observers holds the latest value of every source; a slot
        // stays null until its source first emits, so a first emission of 7 from the second source
        // gives [null, 7, null, null].
        final Object[] values = new Object[4];
        resultLiveData.addSource(first, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                values[0] = t;
                // The same array instance is set every time, so the downstream observer reads the
                // current contents of all slots rather than a snapshot.
                resultLiveData.setValue(values);
            }
        });
        resultLiveData.addSource(second, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V t) {
                values[1] = t;
                resultLiveData.setValue(values);
            }
        });
        resultLiveData.addSource(third, new Observer<X>() {
            @Override
            public void onChanged(@Nullable X t) {
                values[2] = t;
                resultLiveData.setValue(values);
            }
        });
        resultLiveData.addSource(fourth, new Observer<Y>() {
            @Override
            public void onChanged(@Nullable Y t) {
                values[3] = t;
                resultLiveData.setValue(values);
            }
        });
        // Active only while lifecycleOwner is at least STARTED; while it is stopped the mediator
        // does not listen to its sources, and on restart the sources deliver their latest values.
        resultLiveData.observe(lifecycleOwner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] anies) {
                unpack(anies);
            }

            public void unpack(@Nullable Object[] anies) {
                if (anies != null) {
                    // The casts are unchecked, but each slot only ever receives what its matching
                    // source emitted.
                    combiner.dispatch((T) anies[0], (V) anies[1]
                            , (X) anies[2], (Y) anies[3]);
                }
            }
        });
    }

    /**
     * Three-source form of the method above, with the same shared-array, distinct-source and
     * lifecycle rules.
     */
    public static <T, V, X> void combine(LiveData<T> first, LiveData<V> second
            , LiveData<X> third, LifecycleOwner lifecycleOwner
            , TripleSourceCombiner<T, V, X> combiner) {
        final MediatorLiveData<Object[]> resultLiveData = new MediatorLiveData<>();
        final Object[] values = new Object[3];
        resultLiveData.addSource(first, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                values[0] = t;
                resultLiveData.setValue(values);
            }
        });
        resultLiveData.addSource(second, new Observer<V>() {
            @Override
            public void onChanged(@Nullable V t) {
                values[1] = t;
                resultLiveData.setValue(values);
            }
        });
        resultLiveData.addSource(third, new Observer<X>() {
            @Override
            public void onChanged(@Nullable X t) {
                values[2] = t;
                resultLiveData.setValue(values);
            }
        });
        resultLiveData.observe(lifecycleOwner, new Observer<Object[]>() {
            @Override
            public void onChanged(@Nullable Object[] anies) {
                unpack(anies);
            }

            public void unpack(@Nullable Object[] anies) {
                if (anies != null) {
                    combiner.dispatch((T) anies[0], (V) anies[1]
                            , (X) anies[2]);
                }
            }
        });
    }

    /**
     * Keeps the last value from each of three sources in its own ChangeObserver and turns each
     * change report into onCombined(first, second, third), reading the two other positions through
     * getValue().
     */
    public static abstract class TripleSourceCombiner<T, V, X> {

        ChangeObserver<T> firstObserver = new EqualityChangeObserver<T>() {
            @Override
            public void onValueChanged(@Nullable T oldValue, @Nullable T newValue) {
                // The changed position takes newValue; the sibling observer fields are read only
                // when this callback runs, after construction has finished.
                onCombined(newValue, secondObserver.getValue(), thirdObserver.getValue());
            }
        };
        ChangeObserver<V> secondObserver = new EqualityChangeObserver<V>() {
            @Override
            public void onValueChanged(@Nullable V oldValue, @Nullable V newValue) {
                onCombined(firstObserver.getValue(), newValue, thirdObserver.getValue());
            }
        };
        ChangeObserver<X> thirdObserver = new EqualityChangeObserver<X>() {
            @Override
            public void onValueChanged(@Nullable X oldValue, @Nullable X newValue) {
                onCombined(firstObserver.getValue(), secondObserver.getValue(), newValue);
            }
        };

        public abstract void onCombined(@Nullable T t, @Nullable V v, @Nullable X x);

        /**
         * Slots are fed in order first, second, third, so an onCombined raised from the second or
         * third slot reads earlier observers after they have already been handed this round's
         * values.
         */
        void dispatch(@Nullable T t, @Nullable V v, @Nullable X x) {
            firstObserver.onChanged(t);
            secondObserver.onChanged(v);
            thirdObserver.onChanged(x);
        }
    }

    /**
     * Indexed form of the same idea: each IndexedObserver reports its slot number back to this
     * combiner, which rebuilds all four values in onNumedValueChanged.
     */
    public static abstract class QuadSourceCombiner<T, V, X, Y> implements onNumedValueChangedListener {
        /**
         * Each observer's index must equal the position dispatch feeds it, since
         * onNumedValueChanged uses the index to choose which slot takes newValue.
         */
        ChangeObserver[] observers = new EqualityChangeObserver[]{
                new IndexedObserver<T>(0, this),
                new IndexedObserver<V>(1, this),
                new IndexedObserver<X>(2, this),
                new IndexedObserver<Y>(3, this),
        };

        public abstract void onCombined(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y);

        void dispatch(@Nullable T t, @Nullable V v, @Nullable X x, @Nullable Y y) {
            observers[0].onChanged(t);
            observers[1].onChanged(v);
            observers[2].onChanged(x);
            observers[3].onChanged(y);
        }

        @Override
        public void onNumedValueChanged(int index, Object newValue) {
            // A fresh array is built per call: for index 2 and newValue "b", values becomes
            // [observers[0].getValue(), observers[1].getValue(), "b", observers[3].getValue()].
            Object[] values = new Object[4];
            for (int i = 0; i < 4; i++) {
                values[i] = i == index ? newValue : observers[i].getValue();
            }
            onCombined((T) values[0], (V) values[1], (X) values[2], (Y) values[3]);
        }
    }

    /**
     * Two-source combiner fed by LiveDataBinder's two-argument combine; each observer reports a
     * change as onCombined with the other side's getValue().
     */
    public static abstract class DualSourceCombiner<T, V> {
        ChangeObserver<T> firstObserver = new EqualityChangeObserver<T>() {
            @Override
            public void onValueChanged(@Nullable T oldValue, @Nullable T newValue) {
                onCombined(newValue, secondObserver.getValue());
            }
        };
        ChangeObserver<V> secondObserver = new EqualityChangeObserver<V>() {
            @Override
            public void onValueChanged(@Nullable V oldValue, @Nullable V newValue) {
                onCombined(firstObserver.getValue(), newValue);
            }
        };

        public abstract void onCombined(@Nullable T t, @Nullable V v);

        void dispatch(@Nullable T t, @Nullable V v) {
            firstObserver.onChanged(t);
            secondObserver.onChanged(v);
        }
    }

    /**
     * Forwards a change to the listener together with the fixed index given at construction, so
     * one listener can serve several observers.
     */
    public static class IndexedObserver<T> extends EqualityChangeObserver<T> {
        onNumedValueChangedListener<T> listener;
        int index;

        public IndexedObserver(int index, onNumedValueChangedListener<T> listener) {
            this.index = index;
            this.listener = listener;
        }

        @Override
        public void onValueChanged(@Nullable T oldValue, @Nullable T newValue) {
            listener.onNumedValueChanged(index, newValue);
        }
    }

    /**
     * Receives the position of the observer that changed together with its new value.
     */
    public interface onNumedValueChangedListener<T> {
        void onNumedValueChanged(int index, T newValue);
    }

    /**
     * Every combine through the returned binder attaches its intermediate LiveData to this
     * mediator, so the combines run only while the mediator has an active observer.
     */
    public static <T> LiveDataBinder createBinder(MediatorLiveData<T> combiner) {
        return new LiveDataBinder<>(combiner);
    }

    /**
     * Takes no LifecycleOwner; whoever observes mediator decides when the sources are observed.
     */
    public static class LiveDataBinder<W>{
        MediatorLiveData<W> mediator;

        public LiveDataBinder(MediatorLiveData<W> mediator){
            this.mediator = mediator;
        }
        /**
         * Each call creates its own intermediate LiveData, so several combine calls on one binder do
         * not collide in addSource.
         */
        public <T, V> void combine(LiveData<T> first, LiveData<V> second, final DualSourceCombiner<T, V> combiner){
            // This intermediate has no observer of its own and becomes active only through the
            // mediator.addSource call below.
            final MediatorLiveData<Object[]> resultLiveData = new MediatorLiveData<>();
            final Object[] values = new Object[2];
            resultLiveData.addSource(first, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    values[0] = t;
                    resultLiveData.setValue(values);
                }
            });
            resultLiveData.addSource(second, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V t) {
                    values[1] = t;
                    resultLiveData.setValue(values);
                }
            });
            // The chain is kept as a source of mediator instead of being observed directly; first
            // and second must still be distinct instances for resultLiveData.addSource.
            mediator.addSource(resultLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] anies) {
                    unpack(anies);
                }

                public void unpack(@Nullable Object[] anies) {
                    if (anies != null) {
                        combiner.dispatch((T) anies[0], (V) anies[1]);
                    }
                }
            });
        }

        /**
         * Three-source form of the binder chain, ending in TripleSourceCombiner.dispatch.
         */
        public <T, V, X> void combine(LiveData<T> first, LiveData<V> second
                , LiveData<X> third, final TripleSourceCombiner<T, V, X> combiner) {
            final MediatorLiveData<Object[]> resultLiveData = new MediatorLiveData<>();
            final Object[] values = new Object[3];
            resultLiveData.addSource(first, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    values[0] = t;
                    resultLiveData.setValue(values);
                }
            });
            resultLiveData.addSource(second, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V t) {
                    values[1] = t;
                    resultLiveData.setValue(values);
                }
            });
            resultLiveData.addSource(third, new Observer<X>() {
                @Override
                public void onChanged(@Nullable X t) {
                    values[2] = t;
                    resultLiveData.setValue(values);
                }
            });
            mediator.addSource(resultLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] anies) {
                    unpack(anies);
                }

                public void unpack(@Nullable Object[] anies) {
                    if (anies != null) {
                        combiner.dispatch((T) anies[0], (V) anies[1]
                                , (X) anies[2]);
                    }
                }
            });
        }
        /**
         * Four-source form, ending in QuadSourceCombiner.dispatch, which routes each slot through
         * its IndexedObserver.
         */
        public <T, V, X, Y> void combine(LiveData<T> first, LiveData<V> second
                , LiveData<X> third, LiveData<Y> fourth, final QuadSourceCombiner<T, V, X, Y> combiner){
            final MediatorLiveData<Object[]> resultLiveData = new MediatorLiveData<>();
            final Object[] values = new Object[4];
            resultLiveData.addSource(first, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    values[0] = t;
                    resultLiveData.setValue(values);
                }
            });
            resultLiveData.addSource(second, new Observer<V>() {
                @Override
                public void onChanged(@Nullable V t) {
                    values[1] = t;
                    resultLiveData.setValue(values);
                }
            });
            resultLiveData.addSource(third, new Observer<X>() {
                @Override
                public void onChanged(@Nullable X t) {
                    values[2] = t;
                    resultLiveData.setValue(values);
                }
            });
            resultLiveData.addSource(fourth, new Observer<Y>() {
                @Override
                public void onChanged(@Nullable Y t) {
                    values[3] = t;
                    resultLiveData.setValue(values);
                }
            });
            mediator.addSource(resultLiveData, new Observer<Object[]>() {
                @Override
                public void onChanged(@Nullable Object[] anies) {
                    unpack(anies);
                }

                public void unpack(@Nullable Object[] anies) {
                    if (anies != null) {
                        combiner.dispatch((T) anies[0], (V) anies[1]
                                , (X) anies[2], (Y) anies[3]);
                    }
                }
            });
        }
    }
}

/*
 * Fakes a load by sleeping on the background thread. Afterwards, onPostExecute runs the finish
 * runnable on the main thread.
 */
package com.elvelin.framework.common;

import android.os.AsyncTask;

import java.util.Random;

public class SimulatedLoadTask extends AsyncTask<String,Void,String> {

    Runnable onFinish;
    boolean randomDelay;

    @Override
    protected String doInBackground(String... args) {
        return simulateDelay(args);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyFinished(result);
    }

    public SimulatedLoadTask(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public SimulatedLoadTask(Runnable onFinish, boolean randomDelay) {
        this.onFinish = onFinish;
        this.randomDelay = randomDelay;
    }


    protected String simulateDelay(String... args) {
        try {
            // With randomDelay, nextInt(4) gives 0 to 3, so the sleep lasts 1 to 4 seconds (2
            // gives 3000 ms). Otherwise it lasts a fixed 1000 ms.
            Thread.sleep(randomDelay ? (new Random().nextInt(4) + 1) * 1000 : 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The arguments are ignored and the result is always null.
        return null;
    }

    protected void notifyFinished(String result) {
        // A null callback is allowed and is simply skipped.
        if (onFinish != null) {
            onFinish.run();
        }
    }
}

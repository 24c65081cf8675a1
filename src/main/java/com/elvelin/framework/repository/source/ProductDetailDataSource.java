/*
 * Loads the bundled asset product_detail.html on a background executor and hands its text to the
 * caller through LiveData. The method returns at once, and observers get the content once the read
 * completes.
 */
package com.elvelin.framework.repository.source;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.selberix.b2bapp.BackgroundExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProductDetailDataSource extends EmptyDataSource {

    private Context context;


    public ProductDetailDataSource(Context context) {
        this.context = context.getApplicationContext();
    }


    @Override
    public LiveData<String> getGoodDetailH5() {
        //得到产品详情H5
        MutableLiveData<String> liveData = new MutableLiveData<>();
        // The LiveData is returned empty; postValue is the LiveData method meant for setting a
        // value from a non-main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder sDetailHtml = new StringBuilder();
                String str;
                BufferedReader Reader = null;
                try {
                    Reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("product_detail.html")));

                    while ((str = Reader.readLine()) != null) {
                        // readLine strips line terminators and nothing is re-inserted, so the HTML
                        // arrives as one line.
                        sDetailHtml.append(str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (Reader != null) {
                            Reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even after a read error, posting whatever was read, which is an empty
                // string if the asset could not be opened.
                liveData.postValue(sDetailHtml.toString());
            }
        });
        return liveData;
    }
}

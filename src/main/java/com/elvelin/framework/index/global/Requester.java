package com.elvelin.framework.index.global;

/**
 * 对任务进行包装
 */
public abstract class Requester<ResponseWrapper> {

    /**
     * onCreate lets callers decide how a Response object is built.
     */
    public interface ResFactory<Response> {

        Response onCreate();

    }

}

/*
 * Serializable holder of one image string; StoreEntity lists these as store images.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;

public class ImgEntity implements Serializable {
    public String img;
}

// Stand-in for the Matisse image picker (com.zhihu.matisse, not served): where a photo taken from the picker goes: public pictures folder or the app's own, and the FileProvider
// authority that gives the camera its output Uri.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

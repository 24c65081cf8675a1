// Stand-in for the Matisse image picker (com.zhihu.matisse, not served): the settings of the picker being opened (one at a time), read by MatisseActivity.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Set;

public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    public boolean countable;
    public int maxSelectable = 1;
    public int orientation = -1;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine = new GlideEngine();
    public boolean capture;
    public CaptureStrategy captureStrategy;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}

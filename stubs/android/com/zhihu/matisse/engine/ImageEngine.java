// Stand-in for the Matisse image picker (com.zhihu.matisse, not served): how the picker loads a thumbnail into a cell.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}

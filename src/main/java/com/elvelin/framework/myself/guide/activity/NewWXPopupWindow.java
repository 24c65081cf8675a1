/*
 * Shows a full-screen popup with two actions, and both launch an external messaging app through an
 * explicit launcher intent. One action also downloads an image from a URL and saves it to the
 * gallery. The other copies a keyword string to the clipboard. The constructor parses a JSON
 * string for that URL and keyword, shows or hides the download row, and wires the click handlers.
 * The inner AsyncTask fetches the image on a worker thread and saves it back on the UI thread.
 * Dismissals from a background tap or after launching the app go through the overridden dismiss,
 * which tells the custom listener first.
 */
package com.elvelin.framework.myself.guide.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewWXPopupWindow extends PopupWindow
{
    private Context context;
    private final String erwema;
    private final ImageView erwm_img;
    /**
     * Callback of this class's own interface, not PopupWindow's, set through the overload below
     * and invoked from dismiss.
     */
    private OnDismissListener onDismissListener;
    /**
     * Filled from the weixin_url and weixin_keywords keys of the share JSON. Both stay null if the
     * JSON is invalid. weixin_keywords also stays null when weixin_url is absent, because
     * getString throws before the second read.
     */
    private String url;
    private String weixin_keywords;

    public interface OnDismissListener
    {
        void onDismiss();
    }

    /**
     * share must be a JSON object string, and string becomes the copy hint text. ctx is cast to
     * Activity when the keyword row is clicked, so that action needs an Activity.
     */
    public NewWXPopupWindow(final Context ctx, String share , String string)
    {
        super(ctx);
        context = ctx;
        LayoutInflater inflate = LayoutInflater.from(ctx);
        View view = inflate.inflate(R.layout.new_wx_gzh, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        erwema = AppPreferences.getInstance().getPreferences().getString("shopurl", null);
        erwm_img = (ImageView) view.findViewById(R.id.erwm_img);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.linear_gzh);
        LinearLayout linearLayout =(LinearLayout) view.findViewById(R.id.linear_download);
        LinearLayout keywordsLayout =(LinearLayout) view.findViewById(R.id.linear_keywords);
        TextView textView =(TextView) view.findViewById(R.id.copytoast);
        textView.setText(string);
        try {
            JSONObject object =new JSONObject(share);
            url = object.getString("weixin_url");
            weixin_keywords = object.getString("weixin_keywords");
            // Visibility is only set when both keys parsed. On a JSONException the download row
            // keeps the visibility the layout declares.
            if(TextUtils.isEmpty(url))
            {
                linearLayout.setVisibility(View.GONE);
            }else {
                linearLayout.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tapping the full-screen background closes the popup.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewWXPopupWindow.this.dismiss();
            }
        });
        // openWX has already dismissed the popup when the download starts. The task still holds
        // the outer instance and its context, so the save still runs.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWX();
                new ImageDownloadTask().execute(url);

            }
        });
        keywordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWX();
                /**
                 * 复制
                 */
                CommonUtils.copyText((Activity) ctx,weixin_keywords);
            }
        });
    }

    /**
     * Starts the app's launcher activity by explicit package and class name.
     * FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context. If that app is not
     * installed, startActivity throws ActivityNotFoundException, and the exception leaves before
     * dismiss is reached.
     */
    public void openWX() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        context.startActivity(intent);
        this.dismiss();
    }


    /**
     * execute is given one URL, and only the first element of the argument array is used.
     */
    class ImageDownloadTask extends AsyncTask<String, Integer, Bitmap>
    {
        /**
         * Reads the whole response body into memory in 1 KB chunks and decodes it. Any exception,
         * including a null or malformed URL, is swallowed and yields null. BitmapFactory also
         * returns null for bytes it cannot decode.
         */
        protected Bitmap loadBitmap(String... urls)
        {
            Bitmap bitmap = null;
            try
            {
                URL mImageURL = new URL(urls[0]);
                Logger.warn("------------->", mImageURL + "");
                HttpURLConnection conn = (HttpURLConnection) mImageURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int readLen = 0;
                byte[] buffer = new byte[1024];
                while((readLen = is.read(buffer)) != -1)
                {
                    bos.write(buffer, 0, readLen);
                }
                byte[] photo_data = bos.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(photo_data, 0, photo_data.length);
                is.close();
            }
            catch(Exception ex)
            {

            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... voids)
        {
            return loadBitmap(voids[0]);
        }

        /**
         * Runs on the UI thread, so the gallery save and toast happen there. It is reached even
         * when the download produced null.
         */
        @Override
        protected void onPostExecute(Bitmap result)
        {
            saveBitmap(result);
        }

        /**
         * 保存bitmap的方法
         */
        protected void saveBitmap(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            // This directory only feeds the toast text, together with a fixed file name. Where the
            // image is actually written is decided inside AppUtils.saveImageToGallery.
            File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            try
            {
                AppUtils.saveImageToGallery(context, bitmap);
                ToastUtil.showToast("保存成功" + storageDirectory + File.separator + "yng.jpg");
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifies the custom listener before the window closes, on every call, so calling dismiss
     * twice notifies twice.
     */
    @Override
    public void dismiss() {
        if (onDismissListener != null)
            onDismissListener.onDismiss();
        super.dismiss();
    }

    /**
     * Overloads rather than overrides PopupWindow.setOnDismissListener, because the parameter is
     * this class's own interface.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}

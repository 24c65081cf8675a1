/*
 * Tracks one image through upload: a local file path, the remote path once uploaded, and an extra
 * info string. Its checks use TextUtils.isEmpty, so null and empty paths count the same. It is
 * Parcelable so the state survives being passed between components.
 */
package com.elvelin.framework.repository.bean.local;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UploadingImgBean implements Parcelable{
    public String localPath;
    public String remotePath;
    public String info;

    public UploadingImgBean()
    {

    }


    public UploadingImgBean(String localPath, String remotePath, String info) {
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.info = info;
    }


    public UploadingImgBean(String localPath, String remotePath) {
        this.localPath = localPath;
        this.remotePath = remotePath;
    }

    public UploadingImgBean(String localPath) {
        this.localPath = localPath;
    }

    public  boolean uploadSuccess()
    {
        return !TextUtils.isEmpty(localPath)&&!TextUtils.isEmpty(remotePath);
    }

    public  boolean hasRemotePath()
    {
        return !TextUtils.isEmpty(remotePath);
    }
    /**
     * Example: new UploadingImgBean("/sdcard/a.jpg") has a null remote path, so shouldUpload() is
     * true and uploadSuccess() is false. Once remotePath is set, the two results flip.
     */
    public  boolean shouldUpload()
    {
        return !TextUtils.isEmpty(localPath)&&TextUtils.isEmpty(remotePath);
    }


    /**
     * Prefers the local path over the remote one, and returns null when both are null or empty.
     */
    public String getPath()
    {
        if (!TextUtils.isEmpty(localPath))
            return localPath;
        if (!TextUtils.isEmpty(remotePath))
            return remotePath;

        return null;
    }

    public static final Creator<UploadingImgBean> CREATOR = new Creator<UploadingImgBean>() {
        @Override
        public UploadingImgBean createFromParcel(Parcel in) {
            return new UploadingImgBean(in);
        }

        @Override
        public UploadingImgBean[] newArray(int size) {
            return new UploadingImgBean[size];
        }
    };

    /**
     * Reads the local path, the remote path and then info, the order writeToParcel writes them.
     */
    protected UploadingImgBean(Parcel in) {
        localPath = in.readString();
        remotePath = in.readString();
        info=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(remotePath);
        dest.writeString(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

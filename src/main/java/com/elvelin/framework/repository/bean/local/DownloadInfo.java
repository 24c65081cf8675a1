/*
 * Carries download progress as bytes done, total bytes and a status code, and is Parcelable so it
 * can be passed between Android components.
 */
package com.elvelin.framework.repository.bean.local;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable{
    public long bytesDownloaded;
    public long totalBytes;
    /**
     * Holds one of FAIL, DOWNLOADING or SUCCESS. The no-argument constructor leaves it at 0, and
     * for 0 all three is-checks return false.
     */
    public int downloadStatus;

    public static final int FAIL = 1;
    public  static final int DOWNLOADING = 2;
    public static final int SUCCESS = 3;

    public DownloadInfo()
    {

    }

    public DownloadInfo(int downloadStatus)
    {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Example: new DownloadInfo(512, 2048, DOWNLOADING) makes isDownloading() true, with a quarter
     * of the bytes fetched.
     */
    public DownloadInfo(long bytesDownloaded,long totalBytes,int downloadStatus)
    {
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.downloadStatus = downloadStatus;
    }



     public boolean isFail(){
         return FAIL==downloadStatus;
     }

    public boolean isDownloading(){
        return DOWNLOADING==downloadStatus;
    }
    public boolean isSuccess(){
        return SUCCESS==downloadStatus;
    }





    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * Reads the two longs and then the int in the same order writeToParcel writes them. Changing
     * either side alone shifts every later field.
     */
    protected DownloadInfo(Parcel in) {
        bytesDownloaded = in.readLong();
        totalBytes = in.readLong();
        this.downloadStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bytesDownloaded);
        dest.writeLong(totalBytes);
        dest.writeInt(downloadStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

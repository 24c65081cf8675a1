package com.elvelin.framework.shareearn.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * The popup shown on entering share-to-earn: its image and, when is_link is 1, the page a tap opens.
 */
public class ShareMainPopuWindowResponse extends BaseResponse {

    public ShareMainPopuWindowEntity Data;

    public static class ShareMainPopuWindowEntity implements Serializable {
        public String getin_image_url;
        public int is_link;
        public String explain_url;
    }
}

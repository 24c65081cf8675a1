/*
 * Request object for submitting an order comment with a rating level and optional images. The
 * constructor copies the text fields and turns the uploaded image beans into UploadPicData name
 * and data pairs.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.repository.bean.local.UploadingImgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipSubmitCommentReq implements Serializable{

    String orderAction="submit_order_comment";

    String seller_id;
    String order_no;
    String comment;
    double level;
    List<UploadPicData> imglist;

    public VipSubmitCommentReq(String seller_id, String order_no, String comment, double level, ArrayList<UploadingImgBean> beans) {
        this.seller_id = seller_id;
        this.order_no = order_no;
        this.comment = comment;
        this.level = level;
        // When beans is null or empty, imglist is left null rather than set to an empty list.
        if (beans!=null&&beans.size()>0){
            // The list is sized to the bean count and filled in bean order, so three beans give
            // three entries, each taking remotePath and info.
            imglist=new ArrayList<>(beans.size());
            for (UploadingImgBean bean : beans) {
                imglist.add(new UploadPicData(bean.remotePath,bean.info));
            }
        }
    }

    public class UploadPicData implements Serializable{

        public String imgname;
        public String imgstr;

        public UploadPicData(String imgname, String imgstr) {
            this.imgname = imgname;
            this.imgstr = imgstr;
        }
    }
}

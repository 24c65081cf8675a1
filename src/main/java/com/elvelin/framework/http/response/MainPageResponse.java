/*
 * Home page reply with five lists of entries: background, entrance and three banner slots. Only
 * banner1 can be turned into generic banner items.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.main.BannerItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainPageResponse extends BaseResponse implements Serializable{

	public List<MainPageEntity> bkimg;	//背景
	public List<MainPageEntity> entrance;	//入口
	public List<MainPageEntity> banner1;	//第一块广告位
	public List<MainPageEntity> banner2; // 秒杀
	public List<MainPageEntity> banner3; //拼团

	public List<BannerItem> getBanner1AsBannerItems(){
	    // Returns null, not an empty list, when banner1 is null. Otherwise it returns a new list
	    // sized to banner1 that holds the same entries, so adding to the result leaves banner1
	    // unchanged.
	    List<BannerItem> list = null;
	    if (banner1!=null){
            list = new ArrayList<>(banner1.size());
            list.addAll(banner1);
        }
        return list;
    }
}

/*
 * Fetches the mall and member main-page data through a shared LiveRequester and returns each
 * result as LiveData. The registry-based methods build a request bean, serialize it, look up the
 * service by a fixed key in InterfaceRegistry and call requestApi with the response class.
 * getVipBenefitData instead calls requestUrl with a full address. A single static instance is
 * handed out by getInstance.
 */
package com.elvelin.framework.index.repo;

import android.arch.lifecycle.LiveData;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.http.response.VipV7MainRes;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.repository.bean.request.GetToolsRequest;
import com.elvelin.framework.repository.bean.request.MallV7DataReq;
import com.elvelin.framework.repository.bean.request.VipV7DataReq;
import com.elvelin.framework.repository.bean.response.MallOtherV7Res;
import com.elvelin.framework.repository.bean.response.ToolsResponse;
import com.elvelin.framework.repository.bean.response.VipBenefitDataResponse;
import com.elvelin.framework.util.GsonUtils;

public class MainPageRepo {
    private static MainPageRepo instance;
    private LiveRequester client;

    private MainPageRepo(LiveRequester client) {
        this.client = client;
    }

    /**
     * Only the first call's client is kept; later calls return the same repo whatever client they
     * pass.
     */
    public static MainPageRepo getInstance(LiveRequester client) {
        if (null == instance) {
            instance = new MainPageRepo(client);
        }
        return instance;
    }


    /**
     * Top and other mall data share MallV7DataReq through its top and other factories, each sent
     * to its own registry key and parsed into a different response type.
     */
    public LiveData<MainPageResponse> getMallTopData(String userId) {
        MallV7DataReq top = MallV7DataReq.top(userId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取商城顶部数据"), GsonUtils.toJson2(top));
        return client.requestApi(request, MainPageResponse.class);
    }

    public LiveData<MallOtherV7Res> getMallOtherData(String userId) {
        MallV7DataReq other = MallV7DataReq.other(userId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取商城其它数据"), GsonUtils.toJson2(other));
        return client.requestApi(request, MallOtherV7Res.class);
    }


    /**
     * Sends only the user id to the member page service.
     */
    public LiveData<VipV7MainRes> getVipTopData(String userId) {
        VipV7DataReq vip = new VipV7DataReq(userId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取会员页顶部数据"), GsonUtils.toJson2(vip));
        return client.requestApi(request, VipV7MainRes.class);
    }

    /**
     * Uses the bean's own getJson, while the other registry-based methods here use
     * GsonUtils.toJson2; the result is parsed into ToolsResponse.
     */
    public LiveData<ToolsResponse> getGuessLike(String userId) {
        GetToolsRequest req = new GetToolsRequest(userId);
        ApiRequest request = new ApiRequest(InterfaceRegistry.getService("猜你喜欢"), req.getJson());
        return client.requestApi(request, ToolsResponse.class);
    }

    public LiveData<VipBenefitDataResponse> getVipBenefitData() {
        // Goes through requestUrl on the server root, bypassing InterfaceRegistry, so no user id is sent.
        return client.requestUrl(ApiConstants.getServerUrl() + "/json/SpecialService.ashx?ActionType=GetSpecialList&sid=YOUR_SID",
                VipBenefitDataResponse.class);
    }
}

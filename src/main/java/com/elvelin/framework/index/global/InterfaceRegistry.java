/*
 * Maps Chinese labels to ReqKey constants, and turns a ReqResInfo into an interface code by
 * matching it against a route table. The label map is filled once in the static initializer and
 * read through getService. matchInterfaceCode loads the table from the asset interfaces.csv on
 * first use and caches it in routes. It then scans the rows in file order and returns the
 * serviceName of the first route whose fields all occur in the info's fields, or "0" when none
 * does. RequestDispatcher puts this code in its error toast.
 */
package com.elvelin.framework.index.global;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.elvelin.framework.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class InterfaceRegistry {
    /**
     * Null until the first matchInterfaceCode call. Once loaded, even an empty list stays cached,
     * so a missing or unreadable interfaces.csv makes every later match return "0".
     */
    public static ArrayList<ReqResSnapshot> routes;
    /**
     * Lookups need the exact label string. A label typed with half-width parentheses instead of
     * the full-width ones in the installment entries finds nothing.
     */
    public static final ArrayMap<String, ReqKey> services = new ArrayMap<>();

    static {
        services.put("获取商城顶部数据", WebServiceRegistry.GetMallTopData);
        services.put("获取商城其它数据", WebServiceRegistry.GetMallOtherData);
        services.put("位置信息转换", WebServiceRegistry.ConvertLocation);
        services.put("查询用户购物车", WebServiceRegistry.QueryShoppingCart);
        services.put("用户地址", WebServiceRegistry.UserAddress);
        services.put("猜你喜欢", WebServiceRegistry.GuessYouLike);
        services.put("获取会员页顶部数据", WebServiceRegistry.GetMemberTopData);
        services.put("获取账户会员数据", WebServiceRegistry.GetAccountMemberData);
        services.put("获取商品信息", WebServiceRegistry.GetGoodsInfo);
        services.put("获取规格信息", WebServiceRegistry.GetSpecInfo);
        services.put("赠品信息", WebServiceRegistry.GiftInfo);
        services.put("优惠券", WebServiceRegistry.Coupons);
        services.put("由你花优惠券", WebServiceRegistry.CouponsFromYou);
        services.put("城市门店", WebServiceRegistry.CityStores);
        services.put("门店店员", WebServiceRegistry.StoreStaff);
        services.put("城市门店数量", WebServiceRegistry.CityStoreCount);
        services.put("提交订单", WebServiceRegistry.SubmitOrder);
        services.put("提交非拼团卡密订单", WebServiceRegistry.SubmitNonGroupCardOrder);
        services.put("获取邮费", WebServiceRegistry.GetShipping);
        services.put("订单折扣", WebServiceRegistry.OrderDiscount);
        services.put("订单最大优惠券", WebServiceRegistry.OrderMaxCoupon);
        services.put("手机归属地", WebServiceRegistry.PhoneRegion);
        services.put("卡密订单配置", WebServiceRegistry.CardOrderConfig);
        services.put("订单信息", WebServiceRegistry.OrderInfo);
        services.put("取消订单", WebServiceRegistry.CancelOrder);
        services.put("删除订单", WebServiceRegistry.DeleteOrder);
        services.put("确认收货", WebServiceRegistry.ConfirmReceipt);
        services.put("收钱台渠道", WebServiceRegistry.PaymentChannel);
        services.put("桔子分期试算", WebServiceRegistry.TrialInstallment);
        services.put("桔子分期支付（线上）", WebServiceRegistry.InstallmentPayOnline);
        services.put("由你花优惠券（包括马上和桔子）", WebServiceRegistry.CouponsIncludingMashang);
        services.put("更新购物车商品数量", WebServiceRegistry.UpdateCartQuantity);
        services.put("移除购物车商品", WebServiceRegistry.RemoveFromCart);
        services.put("添加商品到购物车", WebServiceRegistry.AddToShoppingCart);
        services.put("马上金融分期试算", WebServiceRegistry.MashangInstallmentTrial);
        services.put("商品分享信息", WebServiceRegistry.GoodsShareInfo);
        services.put("更改商品收藏状态", WebServiceRegistry.ToggleGoodsFavorite);
        services.put("马上金融验证支付密码", WebServiceRegistry.MashangVerifyPassword);
        services.put("马上金融支付", WebServiceRegistry.MashangPay);
        services.put("桔子分期支付（线下）", WebServiceRegistry.InstallmentPayOffline);
        services.put("获取支付相关信息", WebServiceRegistry.GetPayInfo);
        services.put("获取小程序支付相关信息", WebServiceRegistry.GetMiniProgramPayInfo);
        services.put("获取金票支付相关信息", WebServiceRegistry.GetGoldStempPayInfo);
        services.put("秒杀落地页", WebServiceRegistry.FlashSaleLandingPage);
        services.put("支付信息", WebServiceRegistry.PayInfo);
        services.put("我的页面工具栏", WebServiceRegistry.MyPageToolbar);
        services.put("保存地址", WebServiceRegistry.SaveAddress);
        services.put("删除地址", WebServiceRegistry.DeleteAddress);
        services.put("根据key获取信息", WebServiceRegistry.GetInfoByKey);
        services.put("获取优惠券", WebServiceRegistry.GetCoupons);
        services.put("获取线下付款相关信息", WebServiceRegistry.GetOfflinePaymentInfo);
        services.put("获取加密用户信息", WebServiceRegistry.GetEncryptedUserInfo);
        services.put("卡密", WebServiceRegistry.CardPassword);
        services.put("记录店员", WebServiceRegistry.RecordStaff);
        services.put("获取桔子支付状态", WebServiceRegistry.GetInstallmentPayStatus);
        services.put("演示获取二维码", WebServiceRegistry.DemoGetQrCode);
        services.put("首页弹框", WebServiceRegistry.HomePopupWindow);
        services.put("有没关注公众号等", WebServiceRegistry.CheckFollowStatus);
        services.put("上传服务异常", WebServiceRegistry.UploadServiceError);
        services.put("黑钻分期试算", WebServiceRegistry.BlackCardTrial);
        services.put("黑卡支付", WebServiceRegistry.BlackCardPay);
        services.put("黑卡校验支付密码", WebServiceRegistry.BlackCardVerifyPassword);
        services.put("黑卡校验是否手机号拥有者", WebServiceRegistry.BlackCardPhoneOwnerCheck);
        services.put("黑卡索引页", WebServiceRegistry.BlackCardIndex);
        services.put("黑卡额度", WebServiceRegistry.BlackCardQuota);
        services.put("黑卡状态", WebServiceRegistry.BlackCardStatus);
        services.put("钱包", WebServiceRegistry.Wallet);
        services.put("红包", WebServiceRegistry.RedPacket);
        services.put("预约", WebServiceRegistry.Booking);
        services.put("我的预约", WebServiceRegistry.MyBooking);
        services.put("商品预约购买情况", WebServiceRegistry.GoodsBookingStatus);
        services.put("锁定订单", WebServiceRegistry.LockOrder);
        services.put("商品列表筛选", WebServiceRegistry.GoodsFilter);
        services.put("商品列表", WebServiceRegistry.GoodsList);
        services.put("我的优惠券", WebServiceRegistry.MyCoupons);
        services.put("订单优惠券", WebServiceRegistry.OrderCoupons);
    }

    // 获取服务
    public static ReqKey getService(String key) {
        // Returns null for a label that is not in the map, so callers must check the result before
        // using the key.
        return services.get(key);
    }

    /**
     * 输入一个包含请求和响应信息的ReqResInfo对象，返回匹配的接口代码
     * 该方法假设输入的ReqResInfo对象中包含有关请求和响应的必要字段
     * 这些字段将被用来与路由表中的条目进行比较，以找到匹配的接口代码
     * 如果找不到匹配的接口代码，将返回"0"表示未找到
     */
    public static String matchInterfaceCode(Context context, ReqResInfo info) {
        // 如果还没有加载接口路由表，则加载它
        if (routes == null) {
            // The inner check, done under the class lock, skips loading when another thread
            // assigned routes while this one waited for the lock.
            synchronized (InterfaceRegistry.class) {
                if (routes == null) routes = loadInterfaces(context);
            }
        }

        // 用于存储匹配到的路由条目
        ReqResSnapshot codeHolder = null;

        for (ReqResSnapshot route : routes) {
            // Each check pairs an info field with a differently named route field. The route's
            // method must occur in service_name, its paramInfo must equal method ignoring case,
            // and its rawResult and errorInfo must both occur in paramInfo. Empty route fields,
            // such as the "" defaults from loadInterfaces, are contained in any string, so they
            // match everything. Example: a route with method "Order", paramInfo "POST" and two
            // empty fields matches info with service_name "SubmitOrder" and method "post".
            if (!info.service_name.contains(route.method)) continue;
            if (!info.method.equalsIgnoreCase(route.paramInfo)) continue;
            if (!info.paramInfo.contains(route.rawResult)) continue;
            if (!info.paramInfo.contains(route.errorInfo)) continue;
            // 记录匹配到的条目，并终止循环
            codeHolder = route;
            // The first match wins, so when several routes fit, their order in interfaces.csv
            // decides the code.
            break;
        }
        // 如果找不到匹配的接口代码，就返回"0"
        return codeHolder != null ? codeHolder.serviceName : "0";
    }

    /**
     * 用于加载接口路由表，即"interfaces.csv"文件
     */
    public static ArrayList<ReqResSnapshot> loadInterfaces(Context context) {
        ArrayList<ReqResSnapshot> interfaces = new ArrayList<>();
        // 从assets目录中读取"interfaces.csv"文件，遇到空行或文件结束时停止
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("interfaces.csv")))) {
            String line;
            while (StringUtils.isNotEmpty((line = reader.readLine()))) {
                // 按","分割每行的内容
                String[] splits = line.split(",");
                // The first three columns are required. A line with fewer than three fields throws
                // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
                // String.split drops trailing empty fields, so "a,b,c,," gives length 3 and the
                // last two arguments become "". A comma inside a field shifts every later column.
                ReqResSnapshot snapshot = new ReqResSnapshot(splits[0], splits[1], splits[2], splits.length > 3 ? splits[3] : "", splits.length > 4 ? splits[4] : "");
                // 并将该条目存储在一个ReqResSnapshot对象中
                interfaces.add(snapshot);
            }
        } catch (IOException e) {
            // On a read error the rows parsed so far are returned; a missing file yields an empty
            // list.
            e.printStackTrace();
        }
        return interfaces;
    }
}

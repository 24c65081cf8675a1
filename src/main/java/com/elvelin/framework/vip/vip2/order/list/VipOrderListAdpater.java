/*
 * Lists order rows, showing the first goods entry of each order along with its status text.
 * getView picks one branch from the order's status fields. That branch sets the time label, which
 * of the three action buttons show, their labels and click targets, and the info line. Most
 * actions are passed to an OrderListListener. Buy and apply actions open a goods detail through
 * CommonTask. Payment builds an Intent for PayActivity in toPay. Data is replaced with setData or
 * appended with addData, and each call notifies the list view.
 */
package com.elvelin.framework.vip.vip2.order.list;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VipOrderListAdpater extends BaseAdapter
{
    /**
     * Two-digit-year pattern shared by the three format methods. SimpleDateFormat holds state, so
     * it should only be used on the thread that calls getView.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    /**
     * Null until setData or addData supplies a list. getCount treats null as empty.
     */
    List<VipOrderEntity> data;
    OrderListListener orderListListener;
    Context context;

    /**
     * The listener is required because the row click handlers call it without a null check.
     */
    public VipOrderListAdpater(Context context, @NonNull OrderListListener orderListListener)
    {
        this.context = context;
        this.orderListListener = orderListListener;
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public VipOrderEntity getItem(int position)
    {
        // Assumes data is non-null; a null list gives a count of 0, so the list view does not ask
        // for items.
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_order, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final VipOrderEntity order = getItem(position);
        // Only the first goods entry is shown, so each order's goods list must hold at least one
        // entry.
        final OrdergoodsEntity goods = order.goods.get(0);
        viewHolder.name.setText(goods.name);
        ImageLoader2.loadImage(viewHolder.image, goods.img, 58, 58, true);
        viewHolder.introduction.setText(order.statusIntro);
        viewHolder.state.setText(order.statusTxt);
        // Rebound on every getView so that a recycled row never opens an earlier order's detail.
        viewHolder.detail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                orderListListener.goDetail(order);
            }
        });

        // 划分状态
        if(order.status == 1)
        {// 待付款
            viewHolder.time.setText(formatApplyTime(order));//申请时间
            viewHolder.action.setVisibility(View.VISIBLE);
            viewHolder.action1.setVisibility(View.VISIBLE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action.setText(R.string.recharge_order_gopay);
            viewHolder.action.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    toPay(order);
                }
            });// 前往支付
            viewHolder.action1.setText(R.string.cancel);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderListListener.onCancleOrder(order);
                }
            });// 取消订单
            viewHolder.info.setText(null);
        }
        else if(order.status == 16)
        {
            viewHolder.time.setText(formatApplyTime(order));//申请时间
            viewHolder.action.setVisibility(View.VISIBLE);
            viewHolder.action1.setVisibility(View.VISIBLE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action.setText(R.string.buy_new);
            viewHolder.action.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new CommonTask(context).openGoodsDetail(String.valueOf(order.buy_goods_id));//立即购买
                }
            });
            viewHolder.action1.setText(R.string.cancel);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderListListener.onCancleOrder(order);
                }
            });// 取消订单
            viewHolder.info.setText(null);
        }
        else if(order.status == 11 || order.status == 3 || order.status == 4)
        {// 已取消
            viewHolder.time.setText(formatCancleTime(order)); //取消时间
            // For a cancelled order, Buy new shows only when is_buy is 1. action1 opens
            // goods.goods_id, while Buy new opens buy_goods_id.
            viewHolder.action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            viewHolder.action1.setVisibility(View.VISIBLE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action.setText(R.string.buy_new);
            viewHolder.action.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new CommonTask(context).openGoodsDetail(String.valueOf(order.buy_goods_id));//立即购买
                }
            });
            viewHolder.action1.setText(R.string.apply_for_exping);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new CommonTask(context).openGoodsDetail(goods.goods_id);//申请体验
                }
            });
            viewHolder.info.setText(null);
        }
        else if(order.status == 2 && order.pay_status == 1 && order.distribution_status == 0)
        {// 待配送
            viewHolder.time.setText(formatApplyTime(order));
            viewHolder.action.setVisibility(View.GONE);
            viewHolder.action1.setVisibility(View.VISIBLE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action1.setText(R.string.cancel);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderListListener.onCancleOrder(order);
                }
            });
            // wait_day arrives as text. An unparsable value leaves distance at 0, so the info line
            // stays empty. For example, "3" shows three days, while "1" or "x" shows nothing.
            int distance = 0;
            try
            {
                distance = Integer.parseInt(order.wait_day);
            }
            catch(NumberFormatException ignored)
            {
            }
            if(distance >= 2)
            {
                viewHolder.info.setText("体验预计排队等待时间：" + distance + "天");
            }
            else
            {
                viewHolder.info.setText(null);
            }
        }
        else if(order.status == 2 && order.pay_status == 1 && order.distribution_status == 1)
        {// 配送中
            viewHolder.time.setText(formatApplyTime(order));
            viewHolder.action.setVisibility(View.GONE);
            viewHolder.action1.setVisibility(View.VISIBLE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action1.setText(R.string.order_check_wuliu);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderListListener.onGetOrderLogistic(order);
                }
            });
            viewHolder.info.setText(null);
        }
        else if(order.status == 12)
        {
            viewHolder.time.setText(formatApplyTime(order));
            // is_buy and is_comment each switch one button on only when equal to 1. Any other
            // value hides it.
            viewHolder.action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            viewHolder.action1.setVisibility(order.is_comment == 1 ? View.VISIBLE : View.GONE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action.setText(R.string.buy_new);
            viewHolder.action.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new CommonTask(context).openGoodsDetail(String.valueOf(order.buy_goods_id));//立即购买
                }
            });
            viewHolder.action1.setText(R.string.submit_comment);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderListListener.onSubmitComment(order);
                }
            });
            // last_try_day is concatenated as is, so a null value would print as the text "null".
            viewHolder.info.setText("剩余体验时间：" + order.last_try_day + "天");
        }
        else if(order.status == 13)
        {
            viewHolder.time.setText(formatApplyTime(order));
            viewHolder.action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            viewHolder.action1.setVisibility(order.is_comment == 1 ? View.VISIBLE : View.GONE);
            // Status 13 is the only branch that shows action0, using it for the send-back action.
            viewHolder.action0.setVisibility(View.VISIBLE);
            viewHolder.action.setText(R.string.buy_new);
            viewHolder.action.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new CommonTask(context).openGoodsDetail(String.valueOf(order.buy_goods_id));//立即购买
                }
            });
            viewHolder.action1.setText(R.string.submit_comment);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderListListener.onSubmitComment(order);
                }
            });
            viewHolder.action0.setText(R.string.send_back);
            viewHolder.action0.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderListListener.sendBack(order);
                }
            });
            viewHolder.info.setText("剩余体验时间：" + order.last_try_day + "天");
        }
        else if(order.status == 14)
        {
            viewHolder.time.setText(formatApplyTime(order));
            viewHolder.action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            viewHolder.action1.setVisibility(order.is_comment == 1 ? View.VISIBLE : View.GONE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action.setText(R.string.buy_new);
            viewHolder.action.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new CommonTask(context).openGoodsDetail(String.valueOf(order.buy_goods_id));//立即购买
                }
            });
            viewHolder.action1.setText(R.string.submit_comment);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    orderListListener.onSubmitComment(order);
                }
            });
            viewHolder.info.setText(null);
        }
        else if(order.status == 15)
        {// 已完成
            viewHolder.time.setText(formatCompleteTime(order));
            viewHolder.action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            viewHolder.action1.setVisibility(View.VISIBLE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action.setText(R.string.buy_new);
            viewHolder.action.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new CommonTask(context).openGoodsDetail(String.valueOf(order.buy_goods_id));//立即购买
                }
            });
            // The label and the click both read is_comment. A value of 0 means submit a comment;
            // any other value means apply again through the goods detail.
            viewHolder.action1.setText(order.is_comment != 0 ? R.string.apply_for_exping : R.string.submit_comment);
            viewHolder.action1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(order.is_comment == 0)
                    {
                        orderListListener.onSubmitComment(order);
                    }
                    else
                    {
                        new CommonTask(context).openGoodsDetail(goods.goods_id);//申请体验
                    }
                }
            });
            viewHolder.info.setText(null);
        }
        else
        {
            // An unknown status hides all three buttons and removes their listeners, so a recycled
            // row carries over no stale action.
            viewHolder.time.setText(null);
            viewHolder.action.setVisibility(View.GONE);
            viewHolder.action1.setVisibility(View.GONE);
            viewHolder.action0.setVisibility(View.GONE);
            viewHolder.action.setOnClickListener(null);
            viewHolder.action1.setOnClickListener(null);
            viewHolder.action0.setOnClickListener(null);
            viewHolder.info.setText(null);
        }
        return convertView;
    }

    /**
     * Copies the order's address into an AddressEntity and passes it, with the amounts, ids and
     * the listener's user entity, as extras to PayActivity. The ordertype extra passes types 2, 6,
     * 7 and 16 through unchanged and sends 0 for any other type.
     */
    void toPay(VipOrderEntity entity)
    {
        AddressEntity addressEntity = new AddressEntity();
        addressEntity.address = entity.address;
        addressEntity.province_name = entity.province;
        addressEntity.city_name = entity.city;
        addressEntity.area_name = entity.area;
        addressEntity.accept_name = entity.accept_name;
        addressEntity.mobile = entity.mobile;
        Intent intent = new Intent();
        // The same order_amount is sent twice: once as a String under totalPrice and once in its
        // own type under pay_amount.
        intent.putExtra("totalPrice", String.valueOf(entity.order_amount));
        intent.putExtra("orderId", String.valueOf(entity.orderid));
        intent.putExtra("orderNo", entity.order_no);
        intent.putExtra("pay_orderId", entity.zpay_orderid);
        intent.putExtra("UserEntity", orderListListener.getUserEntity());
        intent.putExtra("AddressEntity", addressEntity);
        intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDERMANAGERRETURN");
        intent.putExtra("pay_amount", entity.order_amount);
        if(entity.type == 2)
        {
            intent.putExtra("ordertype", 2);
        }
        else if(entity.type == 6)
        {
            intent.putExtra("ordertype", 6);
            // A null or empty groupon_id sends 0. A non-numeric one is refused with a toast.
            try
            {
                intent.putExtra("groupon_id", !TextUtils.isEmpty(entity.groupon_id) ? Long.parseLong(entity.groupon_id) : 0L);
            }
            catch(NumberFormatException ex)
            {
                ex.printStackTrace();
                ToastUtil.showToast("无效的groupon_id：" + entity.groupon_id);
                // Returning here means PayActivity is not started for this order.
                return;
            }
        }
        else if(entity.type == 7)
        {
            intent.putExtra("ordertype", 7);
        }
        else if(entity.type == 16)
        {
            intent.putExtra("ordertype", 16);
        }
        else
        {
            intent.putExtra("ordertype", 0);
        }
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    public String formatApplyTime(VipOrderEntity orderEntity)
    {
        // Only the label and the timestamp field differ across the three format methods. Each
        // parses the field to milliseconds and formats it with sdf.
        return "申请时间：" + sdf.format(new Date(DateUtils.parseTimestampMillis(orderEntity.create_time)));
    }

    public String formatCancleTime(VipOrderEntity orderEntity)
    {
        return "取消时间：" + sdf.format(new Date(DateUtils.parseTimestampMillis(orderEntity.cancel_time)));
    }

    public String formatCompleteTime(VipOrderEntity orderEntity)
    {
        return "完成时间：" + sdf.format(new Date(DateUtils.parseTimestampMillis(orderEntity.try_end_time)));
    }

    /**
     * The caller's list is stored as given, not copied, so later addData calls append into that
     * same list object.
     */
    public void setData(List<VipOrderEntity> data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<VipOrderEntity> list)
    {
        // A null or empty page is ignored and does not trigger notifyDataSetChanged.
        if(list == null || list.size() == 0)
        {
            return;
        }
        if(this.data == null)
        {
            // When no list has been set yet, a new one is created to hold the first page.
            this.data = new ArrayList<>(list.size());
        }
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOrderListListener(OrderListListener orderListListener)
    {
        this.orderListListener = orderListListener;
    }

    /**
     * Created once per inflated row and stored in the row's tag, so recycled rows reuse their
     * looked-up views.
     */
    public static class ViewHolder
    {
        @BindView(R.id.image) SimpleDraweeView image;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.time) TextView time;
        @BindView(R.id.state) TextView state;
        @BindView(R.id.action0) TextView action0;
        @BindView(R.id.action1) TextView action1;
        @BindView(R.id.action) TextView action;
        @BindView(R.id.introduction) TextView introduction;
        @BindView(R.id.info) TextView info;
        @BindView(R.id.detail) View detail;

        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the screen that owns the list. getUserEntity supplies the user passed to
     * PayActivity by toPay.
     */
    public interface OrderListListener
    {
        //取消订单
        void onCancleOrder(VipOrderEntity orderEntity);

        //获取物流信息
        void onGetOrderLogistic(VipOrderEntity orderEntity);

        //提交评价
        void onSubmitComment(VipOrderEntity orderEntity);

        //去往详情页
        void goDetail(VipOrderEntity orderEntity);

        //寄回
        void sendBack(VipOrderEntity orderEntity);

        //获取用户属性
        UserEntity getUserEntity();
    }
}

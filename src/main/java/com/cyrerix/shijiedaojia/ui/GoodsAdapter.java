/*
 * Binds one row per CartPayBean in a checkout list, showing its item count, total price and store
 * name. Tapping a row's confirm button opens CreatOrder with the matching order group. list and
 * olist are parallel: the row at position i in list uses olist.get(i) as its order items. Rows
 * reuse views through a ViewHoder kept as the view tag, and a row whose count text is "0" hides
 * its pay section.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.CartPayBean;
import com.cyrerix.shijiedaojia.bean.CreatOrderBean;

import java.io.Serializable;
import java.util.List;

class GoodsAdapter extends BaseAdapter {
    private List<CartPayBean> list;
    private Context context;
    /**
     * Parallel to list by index. It must hold at least as many groups as list has rows, since the
     * confirm handler reads olist.get(position).
     */
    List<List<CreatOrderBean>> olist;

    public GoodsAdapter(Context context, List<CartPayBean> list,List<List<CreatOrderBean>> olist) {
        this.context = context;
        this.list= list;
        this.olist= olist;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of throwing.
        return list != null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up by item or id: getItem always returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        // A view is inflated only when there is none to recycle. Its child views are found once
        // and cached in the holder tag, so later binds skip the lookups.
        if (convertView==null) {
            hoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_pay,parent,false);
            hoder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
            hoder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            hoder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            hoder.btn_affirm = (Button) convertView.findViewById(R.id.btn_affirm);
            hoder.to_pay = (RelativeLayout) convertView.findViewById(R.id.to_pay);
            convertView.setTag(hoder);
        }else{
            hoder = (ViewHoder) convertView.getTag();
        }
        // The count is compared as text, so only the exact string "0" hides the row; for example
        // "2" shows it.
        if (!list.get(position).getGoods_num().equals("0")){
            // 复用的条目可能之前被隐藏
            hoder.to_pay.setVisibility(View.VISIBLE);
            hoder.goods_num.setText(list.get(position).getGoods_num());
            hoder.goods_price.setText(list.get(position).getGoods_price());
            hoder.group_name.setText(list.get(position).getStore_name());
            /*
            点击确认,跳转到订单详情界面
             */
            hoder.btn_affirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured from this bind. Because the listener is replaced on
                    // every bind, a recycled row opens the group for its current position, not an
                    // earlier one.
                    List<CreatOrderBean> lists = olist.get(position);
                    Intent intent = new Intent(context,CreatOrder.class);
                    Bundle bundle = new Bundle();
                    // The cast only succeeds if the stored list object implements Serializable, as
                    // ArrayList does. The list travels under the key "lists".
                    bundle.putSerializable("lists",(Serializable)lists);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }else{
            // GONE, not INVISIBLE, so a zero-count group takes no space in the list.
            hoder.to_pay.setVisibility(View.GONE);
        }
        return convertView;
    }
    class ViewHoder {
        TextView goods_num;//总件数
        TextView goods_price;//总商品金额
        TextView group_name;//店铺名称
        Button btn_affirm;
        RelativeLayout to_pay;
    }
}

/*
 * Shows coupon rows exactly as the parent adapter builds them, then hides the status icon.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.landemex.share.bean.CouponRealBean;

import java.util.List;

/**
 * 下单时可用的优惠券：行与 CouponGoodsNoAdapter 相同，只是不显示不可用的标记。
 */
public class CouponGoodsAdapter extends CouponGoodsNoAdapter {

    public CouponGoodsAdapter(List<CouponRealBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's getView is expected to have stored a CouponNoHolder as the row tag. Hiding
        // the icon after the parent binds overrides whatever visibility the parent chose, on every
        // call.
        View view = super.getView(position, convertView, parent);
        ((CouponNoHolder) view.getTag()).iv_status.setVisibility(View.GONE);
        return view;
    }
}

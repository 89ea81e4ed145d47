/*
 * Binds BankCardBean entries to bank_item_layout rows showing the bank name, the card type and
 * only the tail of the card number, reusing recycled rows through a BankHolder kept in each row's
 * tag.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.BankCardBean;

import java.util.List;

public class BankAdapter extends BaseAdapter {

	private List<BankCardBean> list;
	private Context context;
	/**
	 * Built once from the context in the constructor and reused for every newly inflated row.
	 */
	private LayoutInflater inflater;

	public BankAdapter(List<BankCardBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankHolder holder = null;
		// Inflation and view lookup happen only for new rows; recycled rows take their holder from
		// the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.bank_item_layout, null);
			holder = new BankHolder();
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.tv_bank_type = (TextView) convertView.findViewById(R.id.tv_bank_type);
			holder.tv_bank_cardId = (TextView) convertView.findViewById(R.id.tv_bank_cardId);
			convertView.setTag(holder);
		}else
		{
			holder = (BankHolder) convertView.getTag();
		}
		holder.tv_bank_name.setText(list.get(position).getName());
		holder.tv_bank_type.setText(list.get(position).getType());
		String cardId = list.get(position).getCard_no();
        int len = cardId.length();
		// Shows the last four characters only: a 16-character card number gives substring(12, 16).
		// Card numbers shorter than four characters make substring throw.
		holder.tv_bank_cardId.setText(list.get(position).getCard_no().substring(len-4,len));
        return convertView;
	}

	public class BankHolder{
		public TextView tv_bank_name;
		public TextView tv_bank_type;
		public TextView tv_bank_cardId;
	}
}

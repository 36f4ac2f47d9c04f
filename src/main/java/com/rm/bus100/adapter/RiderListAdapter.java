/*
 * Lists saved riders with name, certificate and phone, plus delete and edit actions. getView keeps
 * one inflated row per position in viewCache and ignores the convertView the list offers. Each
 * position therefore has its own row, which is bound again on every call. Delete first asks for
 * confirmation through DialogUtils and then passes the rider to RiderDeleteListener, while edit
 * passes the position to ContactActionListener.onEdit.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.listener.ContactActionListener;

import com.ecx.bus.R;
import com.rm.bus100.activity.OrderInquiryActivity;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.utils.DialogListeners;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.DialogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ViewHolder", "InflateParams", "UseSparseArrays" })
public class RiderListAdapter extends BaseAdapter implements DialogInterface.OnCancelListener {

	String[] simpleNames = { OrderInquiryActivity.class.getSimpleName() };
	private List<FriendInfo> riders;
	private Context context;
	private LayoutInflater inflater;
	// Filled with false for every index only in the constructor, keyed by position.
	public Map<Integer, Boolean> checkedStates;
	// Maps a position to the row inflated for it; the row's holder is kept in its tag.
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	public interface RiderDeleteListener {
		void onDelete(FriendInfo ride);
	}

	private RiderDeleteListener deleteListener;
	private ContactActionListener editListener;

	// Maps certificate type codes "1" to "6" to a label followed by two spaces; any other code
	// gives an empty prefix, and a null code throws on equals.
	private String getCertTypeName(String id) {
		if (id.equals("1"))
			return "身份证  ";
		if (id.equals("2"))
			return "港澳通行证  ";
		if (id.equals("3"))
			return "台湾通行证  ";
		if (id.equals("4"))
			return "护照  ";
		if (id.equals("5"))
			return "港澳台居住证  ";
		if (id.equals("6"))
			return "外国人永居证  ";
		return "";
	}

	public RiderListAdapter(List<FriendInfo> riders, Context context, RiderDeleteListener deleteListener, ContactActionListener editlistener) {
		super();
		this.context = context;
		this.editListener = editlistener;
		this.deleteListener = deleteListener;
		this.riders = riders;
		inflater = LayoutInflater.from(context);
		checkedStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < riders.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return riders.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RiderViewHolder vh = null;
		FriendInfo ride = riders.get(position);
		// A cached row is reused only for the same position, so rows never move between positions.
		if (viewCache.get(position) == null) {
			vh = new RiderViewHolder();
			convertView = inflater.inflate(R.layout.item_my_rider, null);
			vh.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			vh.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			vh.idCardText = (TextView) convertView.findViewById(R.id.tv_idcard);
			vh.deleteButton = (LinearLayout) convertView.findViewById(R.id.ll_ride_delete);
			vh.editButton = (LinearLayout) convertView.findViewById(R.id.ll_ride_bj);
			viewCache.put(position, convertView);
			convertView.setTag(vh);
		} else {
			convertView = viewCache.get(position);
			vh = (RiderViewHolder) convertView.getTag();
		}

		vh.nameText.setText(ride.getMfName());

		// The label comes from the type code and is followed by the number as formatted by
		// StringUtils.formatCertNo.
		vh.idCardText.setText(getCertTypeName(ride.getMfCertType()) + StringUtils.formatCertNo(ride.getMfCertNo()));

		// The phone label and number appear only when the formatted number is non-empty; otherwise
		// the text is cleared so a rebind leaves no stale number.
		if (!StringUtils.formatPhone(ride.getMfMobile()).equals("")) {
			vh.phoneText.setText("手机号      " + StringUtils.formatPhone(ride.getMfMobile()));
		} else {
			vh.phoneText.setText("");
		}

		vh.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showConfirmDialog(context, "", "您确认删除该乘车人吗？",
						new DialogListeners.OnConfirmListener() {
					@Override
					public void onConfirm() {
						// The rider is looked up when the user confirms, so it is whatever sits at
						// this position at that moment.
						deleteListener.onDelete(riders.get(position));
					}

				});
			}
		});
		vh.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editListener.onEdit(position);
			}
		});
		return convertView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		CharSequence str = RiderListAdapter.class.getSimpleName();
		Arrays.binarySearch(simpleNames, str);
	}

	static class RiderViewHolder {
		public TextView nameText;// 乘车人姓名
		public TextView phoneText;// 电话号码
		public TextView idCardText;// 身份证号
		public LinearLayout deleteButton;// 删除按钮
		public LinearLayout editButton;// 编辑按钮
	}
}

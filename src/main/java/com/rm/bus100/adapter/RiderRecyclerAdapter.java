/*
 * Shows saved riders in a RecyclerView using the same row layout and actions as RiderListAdapter.
 * onCreateViewHolder inflates a row, and the holder looks up its views once. onBindViewHolder
 * fills in name, certificate number and phone and attaches delete and edit handlers for that
 * position. Delete opens a confirmation dialog and calls RiderRecyclerDeleteListener.onDelete on
 * confirm, and edit calls ContactActionListener.onEdit with the position.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class RiderRecyclerAdapter extends RecyclerView.Adapter<RiderRecyclerAdapter.RiderRecyclerViewHolder> implements DialogInterface.OnCancelListener {

	String[] simpleNames = { OrderInquiryActivity.class.getSimpleName() };
	private List<FriendInfo> riders;
	private Context context;
	private LayoutInflater inflater;
	// Set to false for each index in the constructor, keyed by position.
	public Map<Integer, Boolean> checkedStates;

	public interface RiderRecyclerDeleteListener {
		void onDelete(FriendInfo ride);
	}

	private RiderRecyclerDeleteListener deleteListener;
	private ContactActionListener editListener;

	public RiderRecyclerAdapter(List<FriendInfo> riders, Context context, RiderRecyclerDeleteListener deleteListener, ContactActionListener editlistener) {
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
	public void onBindViewHolder(RiderRecyclerViewHolder arg0, final int position) {
		FriendInfo ride = riders.get(position);
		arg0.nameText.setText(ride.getMfName());
		// Unlike RiderListAdapter, the certificate label is the same for every type, and the phone
		// label is shown even when the formatted number is empty.
		arg0.idCardText.setText("身份证号  " + StringUtils.formatCertNo(ride.getMfCertNo()));
		arg0.phoneText.setText("手机号      " + StringUtils.formatPhone(ride.getMfMobile()));
		// Handlers are replaced on each bind, so a recycled holder acts on its current position.
		arg0.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showConfirmDialog(context, "", "您确认删除该乘车人吗？",
						new DialogListeners.OnConfirmListener() {

					@Override
					public void onConfirm() {
						// The rider is read from the list at confirmation, using the position
						// captured at bind time.
						deleteListener.onDelete(riders.get(position));
					}

				});
			}
		});

		arg0.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editListener.onEdit(position);
			}
		});
	}

	@Override
	public RiderRecyclerViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Inflated without a parent, so the layout root's layout parameters are not resolved
		// against the RecyclerView.
		View convertView = inflater.inflate(R.layout.item_my_rider, null);
		RiderRecyclerViewHolder vh = new RiderRecyclerViewHolder(convertView);
		return vh;
	}

	@Override
	public int getItemCount() {
		return riders.size();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		CharSequence str = RiderRecyclerAdapter.class.getSimpleName();
		Arrays.binarySearch(simpleNames, str);
	}

	// Finds the row's five views once so binds do not repeat the lookups.
	static class RiderRecyclerViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;// 乘车人姓名
		public TextView phoneText;// 电话号码
		public TextView idCardText;// 身份证号
		public LinearLayout deleteButton;// 删除按钮
		public LinearLayout editButton;// 编辑按钮

		public RiderRecyclerViewHolder(View convertView) {
			super(convertView);
			nameText = (TextView) convertView.findViewById(R.id.tv_name);
			phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			idCardText = (TextView) convertView.findViewById(R.id.tv_idcard);
			deleteButton = (LinearLayout) convertView.findViewById(R.id.ll_ride_delete);
			editButton = (LinearLayout) convertView.findViewById(R.id.ll_ride_bj);
		}
	}

}

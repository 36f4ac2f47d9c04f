/*
 * Groups the callback interfaces that dialogs use to report choices back to their callers.
 * TicketTypeCallback, SeatCountListener and OnSelectListener add nothing to IndexCallback, and
 * ChangeTimeListener adds nothing to TimeCallback, so one implementation fits each family.
 * ConfirmCallback, ConfirmListener and UnfocusCallback declare the same method but are distinct
 * types, so one cannot stand in for another.
 */
package com.rm.bus100.utils;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.TimeSlot;

import java.util.List;

/**
 * DialogFactory 等对话框的回调
 */
public class DialogCallbacks {

	// 分享：微信好友、微信朋友圈、QQ 好友、QQ 空间
	public interface ActionListener {
		void onWeixin();

		void onWeixinPyq();

		void onQqFriend();

		void onQqZone();
	}

	public interface AddContactCallback {
		void onAdd(ContactInfo contactInfo);
	}

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface ConfirmListener {
		void onConfirm();
	}

	public interface UnfocusCallback {
		void onConfirm();
	}

	// 退票：确认退票 / 选择变化时显示退票手续费
	public interface ContactCallback {
		void onRefundConfirmed(List<ContactInfo> contacts);

		/**
		 * Hands over the views that show the refund fee and discount rows, so the implementer
		 * updates them directly whenever the selection changes.
		 */
		void onContactsChanged(List<ContactInfo> contacts, TextView refundChargeText,
				LinearLayout refundInfoLayout, LinearLayout refundDiscountLayout);
	}

	// 改签：选中的乘车人
	public interface ContactSelectCallback {
		void onContactsSelected(List<ContactInfo> contacts);
	}

	// 列表选择第 index 项
	public interface IndexCallback {
		void onSelected(int index);
	}

	public interface TicketTypeCallback extends IndexCallback {
	}

	public interface SeatCountListener extends IndexCallback {
	}

	public interface OnSelectListener extends IndexCallback {
	}

	/**
	 * Separate from IndexCallback although its method has the same shape, so it cannot be passed
	 * where an IndexCallback is expected.
	 */
	public interface ContactListCallback {
		void onSelected(int position);
	}

	// 改签发车时间
	public interface TimeCallback {
		void onTimeChanged(ChangeTimeInfo info);
	}

	public interface ChangeTimeListener extends TimeCallback {
	}

	public interface TimeBucketCallback {
		void onRangeChanged(TimeSlot start, TimeSlot end, boolean force);
	}

	public interface StationCallback {
		void onConfirm(StationInfo station);
	}

	public interface FilterCallback {
		void onFilter(FilterInfo filterInfo);
	}

	public interface FriendCallback {
		void onConfirm(FriendInfo friend);
	}

	// 乘车人列表（票型、保险、删除、复制）
	public interface InsureListener {
		void onTicketTypeClick(int position, TextView view);

		void onCheckChanged(int position, boolean isChecked);

		void showInsureProtocol();

		void removeContact(int position);

		void copyContact(int position);
	}
}

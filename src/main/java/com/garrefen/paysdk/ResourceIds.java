/*
 * Exposes Android resource ids under alias names: every field is a static final int set from the R
 * field of the same name, so a renamed or removed resource fails to compile here. The capitalised
 * nested classes group ids under descriptive names, while the lowercase ones mirror R's own class
 * names, so ResourceIds.id.x reads like R.id.x. A name found in more than one nested class of the
 * same resource type carries the same value, as the two animation classes show. No methods are
 * present; callers only read the constants.
 */
package com.garrefen.paysdk;

/**
 * 资源id的别名：各嵌套类指向 R 中同名的资源，R 是唯一的id来源
 * (PayAnimations=anim, ButtonDrawables=drawable, Ids=id, Layouts=layout)
 */
public final class ResourceIds {

	/**
	 * Same two animation ids as the lowercase anim class below. The names must match R.anim
	 * entries letter for letter, as in payverificatioin_bottom_out.
	 */
	public static final class PayAnimations {
		public static final int payverificatioin_bottom_out = R.anim.payverificatioin_bottom_out;
		public static final int payverification_bottom_in = R.anim.payverification_bottom_in;
	}

	/**
	 * Drawable ids. btn_pay_shape here and btn_pay_shape in the lowercase drawable class hold the
	 * same R.drawable value, so either can be used.
	 */
	public static final class ButtonDrawables {
		/**
		 * bank_gonghang, bank_jianhang and bank_yinlian are named exactly as in R.drawable; only
		 * the resource name links each alias to its image.
		 */
		public static final int bank_gonghang = R.drawable.bank_gonghang;
		public static final int bank_jianhang = R.drawable.bank_jianhang;
		public static final int bank_yinlian = R.drawable.bank_yinlian;
		public static final int btn_grey_shape = R.drawable.btn_grey_shape;
		public static final int btn_pay_shape = R.drawable.btn_pay_shape;
		public static final int btn_payresult_red_selector = R.drawable.btn_payresult_red_selector;
		public static final int defaultbankcard_icon = R.drawable.defaultbankcard_icon;
	}

	/**
	 * View ids from R.id. tv_bankname here equals id.tv_bankname below.
	 */
	public static final class Ids {
		/**
		 * This has the same name as Layouts.fragment_mybankcard but is read from R.id, not
		 * R.layout. The two constants are different resource ids and cannot stand in for each
		 * other.
		 */
		public static final int fragment_mybankcard = R.id.fragment_mybankcard;
		public static final int iv_bankicoitem = R.id.iv_bankicoitem;
		public static final int ll_chuxuka = R.id.ll_chuxuka;
		public static final int ll_mycardslist1 = R.id.ll_mycardslist1;
		public static final int ll_mycardslist2 = R.id.ll_mycardslist2;
		public static final int ll_xinyongka = R.id.ll_xinyongka;
		public static final int tv_bankname = R.id.tv_bankname;
		public static final int view_line = R.id.view_line;
		public static final int view_line1 = R.id.view_line1;
		public static final int view_line2 = R.id.view_line2;
		public static final int view_line3 = R.id.view_line3;
		public static final int view_line4 = R.id.view_line4;
	}

	/**
	 * Layout resource ids from R.layout.
	 */
	public static final class Layouts {
		public static final int fragment_mybankcard = R.layout.fragment_mybankcard;
		public static final int fragment_nobankcard = R.layout.fragment_nobankcard;
		public static final int item_card = R.layout.item_card;
	}

	/**
	 * The lowercase classes from here on copy R's nested class names. Code switched from R.anim.x
	 * to ResourceIds.anim.x needs no other change, as long as the field exists here.
	 */
	public static final class anim {
		public static final int payverificatioin_bottom_out = R.anim.payverificatioin_bottom_out;
		public static final int payverification_bottom_in = R.anim.payverification_bottom_in;
	}

	/**
	 * Only the drawables listed here are reachable through this class; an R.drawable entry that is
	 * not copied in has no ResourceIds alias.
	 */
	public static final class drawable {
		public static final int btn_pay_selector = R.drawable.btn_pay_selector;
		public static final int btn_pay_shape = R.drawable.btn_pay_shape;
		public static final int pay_success = R.drawable.pay_success;
		public static final int white_grey_selector = R.drawable.white_grey_selector;
	}

	/**
	 * The largest group, copied field by field from R.id. Adding a view id to a layout does not
	 * add it here, so each new alias needs its own line.
	 */
	public static final class id {
		/**
		 * The capital P stays because the right-hand side must name R.id.Payhome_ticketinfo
		 * exactly; R field names are case-sensitive.
		 */
		public static final int Payhome_ticketinfo = R.id.Payhome_ticketinfo;
		public static final int addbankcardarrow = R.id.addbankcardarrow;
		public static final int addbankcardkeyboardview = R.id.addbankcardkeyboardview;
		public static final int alipay = R.id.alipay;
		public static final int bankPrompt_img = R.id.bankPrompt_img;
		public static final int bankcardinfo = R.id.bankcardinfo;
		public static final int bankcouponlayout = R.id.bankcouponlayout;
		public static final int bankcouponmoney = R.id.bankcouponmoney;
		public static final int bankcoupontitle = R.id.bankcoupontitle;
		public static final int bankprompt_message = R.id.bankprompt_message;
		public static final int bankprompt_title = R.id.bankprompt_title;
		public static final int bottommoney = R.id.bottommoney;
		public static final int btn_closepay = R.id.btn_closepay;
		public static final int canclebtn = R.id.canclebtn;
		public static final int checkorderdetail_fail = R.id.checkorderdetail_fail;
		public static final int checkorderdetail_success = R.id.checkorderdetail_success;
		public static final int couponlayout = R.id.couponlayout;
		public static final int effectivedateok = R.id.effectivedateok;
		public static final int et_addbankcard = R.id.et_addbankcard;
		public static final int getverification = R.id.getverification;
		public static final int iv_bankico = R.id.iv_bankico;
		/**
		 * keyboardnum_0 to keyboardnum_9, plus the clear and delete entries, give twelve aliases.
		 * Their order here has no effect on their values, which come only from R.
		 */
		public static final int keyboardnum_0 = R.id.keyboardnum_0;
		public static final int keyboardnum_1 = R.id.keyboardnum_1;
		public static final int keyboardnum_2 = R.id.keyboardnum_2;
		public static final int keyboardnum_3 = R.id.keyboardnum_3;
		public static final int keyboardnum_4 = R.id.keyboardnum_4;
		public static final int keyboardnum_5 = R.id.keyboardnum_5;
		public static final int keyboardnum_6 = R.id.keyboardnum_6;
		public static final int keyboardnum_7 = R.id.keyboardnum_7;
		public static final int keyboardnum_8 = R.id.keyboardnum_8;
		public static final int keyboardnum_9 = R.id.keyboardnum_9;
		public static final int keyboardnum_clear = R.id.keyboardnum_clear;
		public static final int keyboardnum_delete = R.id.keyboardnum_delete;
		public static final int nosingle = R.id.nosingle;
		public static final int pay_actual = R.id.pay_actual;
		public static final int pay_totalmoney = R.id.pay_totalmoney;
		public static final int payaddcard = R.id.payaddcard;
		public static final int payaddcardnext = R.id.payaddcardnext;
		public static final int payfail_btn = R.id.payfail_btn;
		public static final int payhome_coupon = R.id.payhome_coupon;
		public static final int payhome_ordernum = R.id.payhome_ordernum;
		public static final int payhome_otherpay = R.id.payhome_otherpay;
		public static final int payhome_starttime = R.id.payhome_starttime;
		public static final int payhome_ticketcount = R.id.payhome_ticketcount;
		public static final int payhomebankicon = R.id.payhomebankicon;
		public static final int payhomelasttime = R.id.payhomelasttime;
		public static final int payhomelasttime2 = R.id.payhomelasttime2;
		public static final int payhomescrollview = R.id.payhomescrollview;
		public static final int paykeyBoardView = R.id.paykeyBoardView;
		public static final int paymywarning = R.id.paymywarning;
		public static final int paynow = R.id.paynow;
		public static final int payresultbankname = R.id.payresultbankname;
		public static final int payresultorderno = R.id.payresultorderno;
		public static final int payresultprompt = R.id.payresultprompt;
		public static final int payresultrepay = R.id.payresultrepay;
		public static final int payresulttime = R.id.payresulttime;
		public static final int paysuccess_btn = R.id.paysuccess_btn;
		public static final int paytitleback = R.id.paytitleback;
		public static final int paytitletext = R.id.paytitletext;
		public static final int paytotalamt = R.id.paytotalamt;
		public static final int payverficationtotal = R.id.payverficationtotal;
		public static final int payverifactionphoneno = R.id.payverifactionphoneno;
		public static final int payverificationbankname = R.id.payverificationbankname;
		public static final int payverificationicon = R.id.payverificationicon;
		public static final int paywarning = R.id.paywarning;
		public static final int quicktext = R.id.quicktext;
		public static final int removecard = R.id.removecard;
		public static final int selectotherpay = R.id.selectotherpay;
		public static final int tv_bankname = R.id.tv_bankname;
		public static final int tv_banknameandno = R.id.tv_banknameandno;
		public static final int tv_cancle = R.id.tv_cancle;
		public static final int tv_msg = R.id.tv_msg;
		public static final int tv_ok = R.id.tv_ok;
		public static final int tv_singlebtn = R.id.tv_singlebtn;
		public static final int tv_total_price = R.id.tv_total_price;
		public static final int unionpay = R.id.unionpay;
		public static final int v1 = R.id.v1;
		public static final int v2 = R.id.v2;
		public static final int v3 = R.id.v3;
		public static final int v4 = R.id.v4;
		public static final int v5 = R.id.v5;
		public static final int v6 = R.id.v6;
		public static final int vcodelayout = R.id.vcodelayout;
		public static final int vcodeselectcard = R.id.vcodeselectcard;
		public static final int wechatpay = R.id.wechatpay;
		public static final int wheel_a = R.id.wheel_a;
		public static final int wheel_b = R.id.wheel_b;
	}

	/**
	 * Layout ids from R.layout. None of them overlap with Layouts above, so the two classes
	 * together alias thirteen layouts.
	 */
	public static final class layout {
		public static final int activity_mybankcarddetails = R.layout.activity_mybankcarddetails;
		public static final int activity_payaddcard = R.layout.activity_payaddcard;
		public static final int activity_payhome = R.layout.activity_payhome;
		public static final int activity_payhome2 = R.layout.activity_payhome2;
		public static final int activity_payresult = R.layout.activity_payresult;
		public static final int activity_payverification = R.layout.activity_payverification;
		public static final int dialog_cardprompt = R.layout.dialog_cardprompt;
		public static final int dialog_effectivetime = R.layout.dialog_effectivetime;
		public static final int dialog_errorwarning = R.layout.dialog_errorwarning;
		public static final int dialog_paykeyboard = R.layout.dialog_paykeyboard;
	}

	/**
	 * String resource ids. Each int is an id to pass to getString or setText, not the text itself.
	 */
	public static final class string {
		public static final int addbankcard = R.string.addbankcard;
		public static final int payhometitle = R.string.payhometitle;
	}

	/**
	 * Style ids from R.style, usable wherever a style resource id is accepted, such as a Dialog
	 * constructor.
	 */
	public static final class style {
		public static final int BottomInAnim = R.style.BottomInAnim;
		public static final int selectTimeDialog = R.style.selectTimeDialog;
	}
}

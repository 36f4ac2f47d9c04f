/*
 * Collects the extra card details (expiry date, CVV2, phone number) needed to bind a bank card for
 * an order, then either opens an authorization page directly or sends a bind request and routes on
 * the reply. initViews reads the order and card data from the launching Intent and shows the debit
 * or credit form based on cardType. The CVV2 and phone fields take input only from the in-page
 * KeyBoardView, whose callbacks (showMessage, hideProgress, clear) edit whichever of those two
 * fields has focus. Every text change re-checks field lengths to enable the commit button. On
 * commit, BindCardTask posts the form in the background and opens AuthorizationActivity or
 * PayHomeActivity with the resulting CardBindInfo.
 */
package com.garrefen.paysdk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.CCBAuthorization;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.bean.JudgeBankCardInfo;
import com.garrefen.paysdk.listener.ErrorCallback;
import com.garrefen.paysdk.listener.ViewResettable;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CardBindInfoParser;
import com.garrefen.paysdk.util.BankUtils;
import com.garrefen.paysdk.view.KeyBoardView;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.garrefen.paysdk.view.dialog.DateHelpDialog;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.garrefen.paysdk.view.dialog.TipDialog;
import com.garrefen.paysdk.view.watcher.SpaceFormatWatcher;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PayAddBankCardContentActivity extends BaseActivity implements ViewResettable,
        ErrorCallback, View.OnTouchListener, TextWatcher {
    
    private EditText cardNumberEdit;
    /**
     * Package-private so that BindCardTask and the keyboard callbacks can read and edit them
     * directly.
     */
    EditText effectiveEdit;
    EditText cvv2Edit;
    EditText phoneEdit;
    
    private TextView cardNameView;
    private ImageView cardIconView;
    private TextView commitButton;
    private ImageView effectivePrompt;
    private ImageView cvv2Prompt;
    private LinearLayout creditLayout;
    /**
     * Card lookup result passed in as the "cardinfobean" extra; its pay channel, card state and
     * auth state pick the commit path and the next screen.
     */
    JudgeBankCardInfo judgeInfo;
    private TextView titleView;
    
    private RelativeLayout effectiveLayout;
    private RelativeLayout cvv2Layout;
    private CCBAuthorization ccbAuthorization;
    
    String hid; 
    String produceType;
    
    /**
     * "1" is handled as a debit card (no expiry or CVV2 section); any other value gets the credit
     * form, and only "0" adds cvv2 and validDate to the requests.
     */
    String cardType;
    String cardNo;
    String orderNo;
    
    /**
     * Built only on the path that skips the server call; the other path takes its authorization
     * link from the server reply instead.
     */
    private String url = "";
    private boolean submitting = false;
    
    /**
     * Built locally in initViews, then replaced by the parsed server reply in onPostExecute, which
     * copies channel, card number and phone back onto it.
     */
    CardBindInfo cardBindInfo;
    /**
     * Points to the same object as cardBindInfo after a reply; it is used only for the URL check.
     */
    CardBindInfo resultInfo;
    
    private KeyBoardView keyBoardView;
    
    private void showKeyboard()
    {
        keyBoardView.showKeyBoard();
    }
    
    /**
     * 删除焦点输入框光标前的字符
     */
    @Override
    public void hideProgress()
    {
        // Only the CVV2 and phone fields react; if neither has focus, such as when the expiry
        // field is active, the key press is ignored.
        if(cvv2Edit.isFocused()){
            deleteLastChar(cvv2Edit);
        }else if(phoneEdit.isFocused()){
            deleteLastChar(phoneEdit);
        }
    }
    
    /**
     * Replaces the whole expiry field text with the given string, so the text is whatever the
     * caller formats; the submit code later splits it on "/".
     */
    @Override
    public void onError(String date)
    {
        effectiveEdit.setText(date);
    }
    
    @Override
    public void showMessage(String key)
    {
        // Inserts at the cursor of the focused field. No length limit is applied here, so the
        // commit button's length checks are what keep bad lengths from being sent.
        if(cvv2Edit.isFocused()){
            insertTextAt(cvv2Edit, key);
        }else if(phoneEdit.isFocused()){
            insertTextAt(phoneEdit, key);
        }
    }
    
    @Override
    public void initViews()
    {
    	// Calls getExtras() with no null check, so the launching Intent must carry these extras,
    	// and "cardinfobean" must be a JudgeBankCardInfo, or this method throws.
    	hid = this.getIntent().getExtras().getString("hid");
    	produceType = this.getIntent().getExtras().getString("produceType");
        cardType = this.getIntent().getExtras().getString("cardType");
        cardNo = this.getIntent().getExtras().getString("cardNo");
        orderNo = this.getIntent().getExtras().getString("orderNo");
        judgeInfo = (JudgeBankCardInfo)this.getIntent().getExtras().get("cardinfobean");
        
        findViewById(R.id.paytitleback).setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.paytitletext);
        titleView.setText(getResources().getString(R.string.addbankcard));
    
        cardNumberEdit = (EditText)findViewById(R.id.et_bankcardcontent);
        effectiveEdit = (EditText)findViewById(R.id.et_effective);
        cvv2Edit = (EditText)findViewById(R.id.addcontentcvv2);

        phoneEdit = (EditText)findViewById(R.id.addcontentphoneno);
        
        // Stops the system keyboard from opening for these two fields, so their only input comes
        // from keyBoardView through the listener set below.
        disableSoftInput(cvv2Edit);
        disableSoftInput(phoneEdit);

        effectiveEdit.setOnClickListener(this);
        effectivePrompt = (ImageView)findViewById(R.id.effectiveprompt);
        cvv2Prompt = (ImageView)findViewById(R.id.cvv2prompt);
        effectivePrompt.setOnClickListener(this);
        cvv2Prompt.setOnClickListener(this);
    
        effectiveLayout = (RelativeLayout)findViewById(R.id.effective_layout);
        cvv2Layout = (RelativeLayout)findViewById(R.id.cvv2_layout);
        creditLayout = (LinearLayout)findViewById(R.id.credit_layout);
        commitButton = (TextView)findViewById(R.id.addbankcardcommit);
        cardNameView = (TextView)findViewById(R.id.addcardname);
        cardIconView = (ImageView)findViewById(R.id.addcardicon);
        // The card number from the Intent is shown as given; any spaces in it are stripped only
        // when it is sent.
        cardNumberEdit.setText(cardNo);
    
        keyBoardView = (KeyBoardView)findViewById(R.id.addcardcontentkeyboard);
        keyBoardView.setOnKeyBoardClickListener(this);
        cvv2Edit.setOnTouchListener(this);
        phoneEdit.setOnTouchListener(this);
    
        commitButton.setOnClickListener(this);
        // The custom keyboard starts hidden and appears only when onTouch fires on the CVV2 or
        // phone field.
        keyBoardView.hideKeyBoardInstantly();

        // 设置手机号输入空格
        phoneEdit.addTextChangedListener(new SpaceFormatWatcher(phoneEdit));
        cvv2Edit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        effectiveEdit.addTextChangedListener(this);

        // Stays disabled until onTextChanged sees valid lengths in the fields it checks.
        commitButton.setEnabled(false);
	
		if (TextUtils.equals("1", cardType)){
	        creditLayout.setVisibility(View.GONE);
		}
		
        // The phone is read right after the layout is inflated, before the user has typed
        // anything; onPostExecute reads it again from the field.
        cardBindInfo = new CardBindInfo();
		cardBindInfo.setBindChannel(judgeInfo.getPayChannel());
        cardBindInfo.setCardNo(judgeInfo.getCardNo());
        cardBindInfo.setPhone(phoneEdit.getText().toString().trim());
        cardBindInfo.setCardName(BankUtils.getBankName(judgeInfo.getPayChannel()));

        // Both branches return, so nothing after this if/else runs. For channel "2" a text label
        // is shown; for other channels a bank icon from BankUtils is shown.
        if(TextUtils.equals("1", cardType)){
            // 储蓄卡
            creditLayout.setVisibility(View.GONE);
        	titleView.setText("添加储蓄卡");
            cardNameView.setText("储蓄卡");
        	if (TextUtils.equals("2",judgeInfo.getPayChannel())){
        		cardNameView.setVisibility(View.VISIBLE);
        	}else {
	            cardIconView.setVisibility(View.VISIBLE);
	            cardIconView.setImageResource(BankUtils.getBankIconRes(judgeInfo.getPayChannel()));
        	}
            return;
        }else {
            // 信用卡
            titleView.setText("添加信用卡");
            cardNameView.setText("信用卡");
        	if (TextUtils.equals("2",judgeInfo.getPayChannel())){
        		cardNameView.setVisibility(View.VISIBLE);
        	}else {
	            cardIconView.setVisibility(View.VISIBLE);
	            cardIconView.setImageResource(BankUtils.getBankIconRes(judgeInfo.getPayChannel()));
        	}
            return;
        }
    }

	@Override
	public void bindLayout() {
		this.setContentView(R.layout.activity_payaddcardcontent);
	}

    /**
     * A new dialog is created on every click; nothing keeps a reference to it after show().
     */
    @Override
    public void onClickEvent(View view)
    {
        Dialog dialog = null;
        
        if (view.getId() == R.id.paytitleback)
        {
            dialog = new ConfirmDialog(this, "您的支付尚未完成，是否取消支付？", false, 2, null);
            dialog.show();
        }
        else if(view.getId() == R.id.et_effective){
            dialog = new DateHelpDialog(this);
            dialog.show();
        }
        else if (view.getId() == R.id.effectiveprompt)
        {
        	dialog = new TipDialog(this, "信用卡有效期说明", "有效期如上图所示", R.drawable.bankcardeffective);
            dialog.show();
        }
        else if (view.getId() == R.id.cvv2prompt)
        {
        	dialog = new TipDialog(this, "cvv2说明", "信用卡背面最后三位数（如图所示）", R.drawable.bankcardcvv2);
            dialog.show();
        }
        else if (view.getId() == R.id.addbankcardcommit)
        {	
            // Channel "2" with a card state other than "1" goes straight to the authorization page
            // with no server call. Every other combination sends the bind request.
            if (TextUtils.equals("2",judgeInfo.getPayChannel())){
            	
                // 卡状态不为 "1" 时，拼接参数后跳转至授权页面
                if(!TextUtils.equals("1", judgeInfo.getCardState())){
                    // Spaces are stripped from the card number and phone before they go into the
                    // query string; the values are added without URL encoding.
                    url = PayConfig.PAYMENT_S033_URL + "?orderNo=" + orderNo + "&cardNo=" + cardNo.replace(" ", "") +
                            "&cardType=" + cardType +
                            "&phone=" + phoneEdit.getText().toString().replace(" ", "") +
                            "&payChannel=" + judgeInfo.getPayChannel() + "&cardState=" + judgeInfo.getCardState();

                    if(TextUtils.equals("0", cardType)){
                        // The expiry text must contain a "/" or vd[1] throws. The two parts are
                        // swapped, so "12/25" becomes validDate=2512.
                        String[] vd = effectiveEdit.getText().toString().split("/");
                        url += "&validDate="+ vd[1] + vd[0] +"&cvv2=" + cvv2Edit.getText().toString();
                    }
                    if(TextUtils.equals("1", cardType))
                        url += cvv2Edit.getText().toString() + effectiveEdit.getText().toString();
                    
                    // cardBindInfo here is still the local object built in initViews, because no
                    // bind reply exists on this path.
                    startActivity(new Intent(PayAddBankCardContentActivity.this, AuthorizationActivity.class).putExtra("url", url).putExtra("cardBindInfo", cardBindInfo));
                }
                else{
                    requestBindCard();
                }
            }
            else{
                // Both values of authState lead to the same bind request.
                if(TextUtils.equals("0", judgeInfo.getAuthState())){
                    requestBindCard();
                }
                else{
                    requestBindCard();
                }
            }
        }
    }
    
    public void requestBindCard()
    {
    	BindCardTask bindTask = new BindCardTask();
		bindTask.execute(PayConfig.PAYMENT_S033_URL);
    }

    /**
     * Runs the bind request off the main thread; it reads the views and fields of the outer
     * activity directly, in doInBackground as well.
     */
    class BindCardTask extends BaseAsyncTask<String>{

    	@Override
    	protected Object doInBackground(String... params) {
    		 RequestHandler handler = new CardBindInfoParser();
    		 Map<String, String> paramMap = new HashMap<String, String>();
             paramMap.put("orderNo", orderNo);
             // The card number and phone are sent with spaces removed, and the phone is also
             // trimmed.
             paramMap.put("cardNo", cardNo.replace(" ", ""));
             paramMap.put("cardType", cardType);
             paramMap.put("payChannel", judgeInfo.getPayChannel());
             paramMap.put("phone", phoneEdit.getText().toString().trim().replace(" ", ""));
             // Expiry and CVV2 are sent only for cardType "0". Here the "/" is just removed with
             // no swap, so "12/25" is sent as 1225.
             if(TextUtils.equals("0", cardType)){
                 paramMap.put("cvv2", cvv2Edit.getText().toString().trim());
                 paramMap.put("validDate", effectiveEdit.getText().toString().trim().replace("/", ""));
             }
             paramMap.put("authState", judgeInfo.getAuthState());
             paramMap.put("cardState", judgeInfo.getCardState());
             paramMap.put("hid", hid);
             paramMap.put("produceType", produceType);
             
             // The parser does the network call and turns the reply into the returned object; null
             // is treated as a failure in onPostExecute.
             return handler.request(params[0], paramMap, PayAddBankCardContentActivity.this);
    	}
    	
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null result ends handling here, so no screen is opened and the dismiss at the end
            // of this method is not reached.
            if (o == null)
                return;

            // The parsed reply replaces the local object, but the channel, card number and phone
            // are set again from local data so the next screen gets them.
            cardBindInfo = (CardBindInfo)o;

            cardBindInfo.setBindChannel(judgeInfo.getPayChannel());
            cardBindInfo.setCardNo(judgeInfo.getCardNo());
            cardBindInfo.setPhone(phoneEdit.getText().toString().trim());
            resultInfo = cardBindInfo;
            
            // Channel "2" with card state "1" goes to the pay home screen with payType 1.
            // Otherwise a URL in the reply opens the authorization page, and no URL also leads to
            // the pay home screen.
            if(TextUtils.equals("2", judgeInfo.getPayChannel()) && TextUtils.equals("1", judgeInfo.getCardState()))
            {
                startActivity(new Intent(PayAddBankCardContentActivity.this, PayHomeActivity.class).putExtra("payType", 1).putExtra("cardBindInfo", cardBindInfo));
            }
            else
            {
                if(resultInfo.getUrl() != null)
                {
                    Intent intent = new Intent(PayAddBankCardContentActivity.this, AuthorizationActivity.class);
                    intent.putExtra("url", cardBindInfo.getUrl());
                    startActivity(intent.putExtra("cardBindInfo", cardBindInfo));
                }
                else
                {
                    Intent intent = new Intent(PayAddBankCardContentActivity.this, PayHomeActivity.class);
                    startActivity(intent.putExtra("payType", 1).putExtra("cardBindInfo", cardBindInfo));
                }
            }
            // 关闭Loading
            loadingDialog.dismiss();
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loadingDialog comes from the base class; it is created once and reused if the task
            // runs again.
            if(loadingDialog == null)
                loadingDialog = new LoadingDialog(PayAddBankCardContentActivity.this);
  
            loadingDialog.show();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and only asks for confirmation; the ConfirmDialog decides whether the
        // page closes. Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 提示框
            Dialog dialog = new ConfirmDialog(this, "您的支付尚未完成，是否取消支付？", false, 2, null);
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void clear()
    {
        // Clears only the focused CVV2 or phone field; this also fires onTextChanged, which
        // disables the commit button again.
        if(cvv2Edit.isFocused()){
            cvv2Edit.setText("");
        }else if(phoneEdit.isFocused()){
            phoneEdit.setText("");
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    /**
     * Shared by the CVV2, phone and expiry fields, so each edit in any of them re-checks all the
     * rules together.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

        // For debit cards only the phone length counts: the raw text, with any spaces, must be
        // exactly 13 characters.
        if (TextUtils.equals("1", cardType)){
            if (phoneEdit.getText().toString().length() != 13) {
                commitButton.setBackgroundResource(R.drawable.btn_grey_shape);
                commitButton.setEnabled(false);
            } else {
                commitButton.setBackgroundResource(R.drawable.btn_payresult_red_selector);
                commitButton.setEnabled(true);
            }
            return;
        }
        // For credit cards the expiry must be non-empty, the CVV2 must have exactly 3 characters
        // and the phone exactly 13; any failure greys out and disables the button.
        if (effectiveEdit.getText().toString().length() == 0 || cvv2Edit.getText().toString().length() != 3 || phoneEdit.getText().toString().length() != 13){
            commitButton.setBackgroundResource(R.drawable.btn_grey_shape);
            commitButton.setEnabled(false);
        }else{
            commitButton.setBackgroundResource(R.drawable.btn_payresult_red_selector);
            commitButton.setEnabled(true);
        }
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {

    }
    
    /**
     * Shows the custom keyboard for the touched field. CVV2 also moves its cursor to the end so
     * key presses append.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (v.getId() == R.id.addcontentcvv2)
        {
            showKeyboard();
            cvv2Edit.setFocusable(true);
            cvv2Edit.setSelection(cvv2Edit.getText().length());
            
        }
        else if (v.getId() == R.id.addcontentphoneno)
        {
            showKeyboard();
            phoneEdit.setFocusable(true);
        }
        // Returning false lets the EditText handle the touch as usual, so it still gets focus and
        // places the cursor.
        return false;
    }
    
    public void disableSoftInput(EditText editText)
    {
        // Up to API 10 the input type is set to none. Newer versions call
        // setShowSoftInputOnFocus(false) through reflection, and any failure is ignored, which
        // leaves the field with its default keyboard behavior.
        if (android.os.Build.VERSION.SDK_INT <= 10)
        {
            editText.setInputType(InputType.TYPE_NULL);
        }
        else
        {
            Class<EditText> cls = EditText.class;
            try
            {
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            }
            catch (Exception e)
            {
                
            }
        }
    }
    
    public void deleteLastChar(EditText editText)
    {
        int index = editText.getSelectionStart();
        Editable editable = editText.getText();
        // With the cursor at 0 there is nothing before it, so nothing is deleted. With the cursor
        // at 3, the character at index 2 is removed. When text is selected, only the character
        // before the selection start goes.
        if (index != 0)
        {
            editable.delete(index - 1, index);
        }

    }
    
    public void insertTextAt(EditText editText, String value)
    {
        int index = editText.getSelectionStart();
        Editable editable = editText.getText();
        // Inserts at the selection start without replacing any selected text; for example, with
        // "12" and the cursor at 1, inserting "5" gives "152".
        editable.insert(index, value);
    }

}

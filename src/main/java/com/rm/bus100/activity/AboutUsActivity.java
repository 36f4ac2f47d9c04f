/*
 * Screen that fetches an about text from the server and shows it as HTML. onCreate registers with
 * EventBus before loadData sends the request, so the reply reaching onEventMainThread is not
 * missed. The handler dismisses the loading dialog and then shows either the content or the
 * server's error in a toast. onDestroy unregisters before the base class cleanup.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.response.ContentResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class AboutUsActivity extends BaseActivity
  implements View.OnClickListener
{
  private TextView titleText;
  private LinearLayout backLayout;
  private TextView aboutText;

  @Override
  protected void initData()
  {
  }

  @Override
  protected void initListener()
  {
    this.backLayout.setOnClickListener(this);
  }

  @Override
  protected void initView()
  {
    this.backLayout = ((LinearLayout)findViewById(R.id.ll_tab_back));
    this.titleText = ((TextView)findViewById(R.id.tv_head_title));
    this.titleText.setText(getString(R.string.about_us));
    this.aboutText = ((TextView)findViewById(R.id.tv_about_us));
  }

  @Override
  protected void loadData()
  {
    // The loading dialog stays up until the reply handler dismisses it.
    showLoadingDialog(getString(R.string.data_loading));
    BusApiClient.getInstance().requestContent(this);
  }

  @Override
  public void onClick(View view)
  {
    if (view == this.backLayout)
    {
      finish();
      // Called after finish so the closing animation replaces the default transition.
      overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_about_us);
    EventBus.getDefault().register(this);
    initView();
    initData();
    loadData();
    initListener();
    setPageName(getString(R.string.about_us));
  }

  @Override
  protected void onDestroy()
  {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  public void onEventMainThread(ContentResponseBean bean)
  {
    // Replies tagged with another class are ignored and leave the dialog showing.
    if ((bean != null) && (AboutUsActivity.class == bean.currentClass))
    {
      dismissProgressDialog();
      if (bean.isSucess())
      {
        this.aboutText.setText(Html.fromHtml(bean.content));
        return;
      }
      // A failed reply with an empty error changes nothing on screen beyond the dialog already
      // dismissed.
      if (!StringUtils.isEmpty(bean.error))
      {
        ToastUtils.showToast(this, bean.error);
        return;
      }
    }
  }

  /**
   * Starts this screen from the given context, which must not be null.
   */
  public static void start(Context context)
  {
    context.startActivity(new Intent(context, AboutUsActivity.class));
  }
}

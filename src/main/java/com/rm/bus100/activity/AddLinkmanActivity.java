/*
 * Screen that shows the add-passenger layout, sets its title and closes when the back area is
 * tapped. All set-up sits in onCreate, so the overridden base hooks stay empty and are never
 * called here.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;

public class AddLinkmanActivity extends BaseActivity
{
  private LinearLayout backLayout;
  private TextView titleText;

  @Override
  protected void initData()
  {
  }

  @Override
  protected void initListener()
  {
  }

  @Override
  protected void initView()
  {
  }

  @Override
  protected void loadData()
  {
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_add_linkman);
    this.backLayout = ((LinearLayout)findViewById(R.id.ll_tab_back));
    this.titleText = ((TextView)findViewById(R.id.tv_head_title));
    this.backLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Finishes without the closing animation that AboutUsActivity and AlterPwdActivity play.
        AddLinkmanActivity.this.finish();
      }
    });
    this.titleText.setText("添加乘车人");
  }
}

/*
 * Butter Knife binding for AboutActivity. The constructor finds each required view in the root,
 * casts it into the activity's fields, and attaches debounced listeners that forward clicks to
 * onClick. Binding with the activity alone uses its window's decor view as root, and a required
 * view missing from the layout throws at bind time. unbind clears the fields and listeners again.
 */
package com.velreren.youxi.business.about;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View viewBusinessLicense;

  private View viewUserHandbook;

  private View viewPrivacyPolicy;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_about, "field 'mTb'", CommonTitleBar.class);
    target.tvAboutVersion = Utils.findRequiredViewAsType(source, R.id.tvAboutPxb, "field 'tvAboutVersion'", TextView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tvCompany, "field 'tvCompany'", TextView.class);
    // Found once as a plain View so the same reference gets both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_about_business_license, "field 'mRlBusinessLicense' and method 'onClick'");
    target.mRlBusinessLicense = Utils.castView(view, R.id.rl_about_business_license, "field 'mRlBusinessLicense'", RelativeLayout.class);
    viewBusinessLicense = view;
    // Debounced, so a rapid repeat click is dropped before it reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_user_handbook, "field 'mRlBusinessHandbook' and method 'onClick'");
    target.mRlBusinessHandbook = Utils.castView(view, R.id.rl_about_user_handbook, "field 'mRlBusinessHandbook'", RelativeLayout.class);
    viewUserHandbook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The privacy row has no field in the activity and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.rl_about_privacy_policy, "method 'onClick'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.tvAboutVersion = null;
    target.tvAppVersion = null;
    target.tvCompany = null;
    target.mRlBusinessLicense = null;
    target.mRlBusinessHandbook = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners, which hold target.
    viewBusinessLicense.setOnClickListener(null);
    viewBusinessLicense = null;
    viewUserHandbook.setOnClickListener(null);
    viewUserHandbook = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
  }
}

/*
 * Connects SettingsActivity's view fields and click handling to its inflated layout, and undoes
 * both on unbind. The constructor looks up each field by id, then walks CLICK_IDS, keeping every
 * found view in clickViews at the same index and giving it a listener that calls target.onClick.
 * unbind can run only once: it clears the target's fields, removes the listeners and drops the
 * references so the activity's views can be released.
 */
package com.obralix.email2018.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

/**
 * ButterKnife binding for SettingsActivity: its fields, and the rows of its @OnClick list routed
 * to onClick. The list's R.id.div_2_2, which has no view in this layout, is left out.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Taps on these views go to SettingsActivity.onClick. Several of them, such as btn_enable_resize
   * and tv_periodic_check_new_mail, are also bound as fields, so the same view is looked up twice.
   */
  private static final int[] CLICK_IDS = { R.id.btn_add_rules, R.id.btn_ads, R.id.btn_bcc, R.id.btn_create_your_signature,
      R.id.btn_enable_avatar, R.id.btn_enable_notification, R.id.btn_enable_resize, R.id.btn_legal, R.id.btn_more_apps,
      R.id.btn_privacy, R.id.btn_pro_app, R.id.btn_rate_app, R.id.btn_report, R.id.btn_sercu_password, R.id.btn_share_app,
      R.id.tv_periodic_check_new_mail };

  private SettingsActivity target;

  /**
   * Parallel to CLICK_IDS index for index, so unbind can reach each view to detach its listener.
   */
  private final View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    // Each lookup fails fast: it throws when the id has no view in source or the view is of
    // another type, and the error message names the field.
    target.tvState_autoBcc = Utils.findRequiredViewAsType(source, R.id.tvState_auto_bcc, "field 'tvState_autoBcc'", TextView.class);
    target.tvState_Notification = Utils.findRequiredViewAsType(source, R.id.tvState_Notification, "field 'tvState_Notification'", TextView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.promoAdsView = Utils.findRequiredView(source, R.id.promo_ads_view, "field 'promoAdsView'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.switchNotifyNewMail = Utils.findRequiredViewAsType(source, R.id.switch_enable_notify, "field 'switchNotifyNewMail'", SwitchCompat.class);
    target.switch_enable_resize = Utils.findRequiredViewAsType(source, R.id.switch_enable_resize, "field 'switch_enable_resize'", SwitchCompat.class);
    target.btn_enable_resize = Utils.findRequiredView(source, R.id.btn_enable_resize, "field 'btn_enable_resize'");
    target.switch_enable_avatar = Utils.findRequiredViewAsType(source, R.id.switch_enable_avatar, "field 'switch_enable_avatar'", SwitchCompat.class);
    target.btn_enable_avatar = Utils.findRequiredView(source, R.id.btn_enable_avatar, "field 'btn_enable_avatar'");
    target.switchSecuPassword = Utils.findRequiredViewAsType(source, R.id.switch_enable_sercu, "field 'switchSecuPassword'", SwitchCompat.class);
    target.btn_sercu_password = Utils.findRequiredView(source, R.id.btn_sercu_password, "field 'btn_sercu_password'");
    target.tvCurrVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvCurrVersion'", TextView.class);
    target.btnPro = Utils.findRequiredViewAsType(source, R.id.btn_pro_app, "field 'btnPro'", Button.class);
    target.imgPro = Utils.findRequiredViewAsType(source, R.id.imgPro, "field 'imgPro'", ImageView.class);
    target.dividerPro = Utils.findRequiredView(source, R.id.divider_10, "field 'dividerPro'");
    target.recoverEmailDivider = Utils.findRequiredView(source, R.id.divider_1, "field 'recoverEmailDivider'");
    target.recoverEmailLayout = Utils.findRequiredView(source, R.id.recover_email_layout, "field 'recoverEmailLayout'");
    target.txtEmailRecover = Utils.findRequiredViewAsType(source, R.id.email_recover, "field 'txtEmailRecover'", TextView.class);
    target.tvPeriodicNewMail = Utils.findRequiredViewAsType(source, R.id.tv_periodic_check_new_mail, "field 'tvPeriodicNewMail'", TextView.class);

    for (int i = 0; i < CLICK_IDS.length; i++) {
      // The description "method 'onClick'" goes into the error message if one of these ids has no
      // view.
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      clickViews[i] = view;
      // Debounced, so a quick second tap does not open a screen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // The target is cleared before anything else, so a second unbind hits this check instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding its views after unbinding.
    target.tvState_autoBcc = null;
    target.tvState_Notification = null;
    target.viewBannerAds = null;
    target.promoAdsView = null;
    target.mToolbar = null;
    target.switchNotifyNewMail = null;
    target.switch_enable_resize = null;
    target.btn_enable_resize = null;
    target.switch_enable_avatar = null;
    target.btn_enable_avatar = null;
    target.switchSecuPassword = null;
    target.btn_sercu_password = null;
    target.tvCurrVersion = null;
    target.btnPro = null;
    target.imgPro = null;
    target.dividerPro = null;
    target.recoverEmailDivider = null;
    target.recoverEmailLayout = null;
    target.txtEmailRecover = null;
    target.tvPeriodicNewMail = null;

    // The listeners are removed too, since each one captures the target.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}

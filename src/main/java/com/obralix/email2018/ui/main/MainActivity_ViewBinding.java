/*
 * Fills sixteen view fields of a MainActivity from its root view by id, and nulls the same sixteen
 * on unbind. The activity reference is the only state held; it is cleared first on unbind, so a
 * second call throws instead of repeating the work. The toolBar set here is the field MailFragment
 * reads through its host activity, so it is null once unbind has run.
 */
package com.obralix.email2018.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.main.customview.MainNavigationView;
import com.obralix.email2018.ui.main.customview.MainToolbar;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity activity;

    public MainActivity_ViewBinding(MainActivity activity, View source) {
        this.activity = activity;
        // Every lookup is required: a missing id or a view of another type fails binding, and the
        // message names the field.
        activity.lnNotificationRequest = Utils.findRequiredViewAsType(source, R.id.ln_notification_request, "field 'lnNotificationRequest'", LinearLayoutCompat.class);
        activity.ivCloseRequestNotification = Utils.findRequiredViewAsType(source, R.id.iv_close_request_notification, "field 'ivCloseRequestNotification'", ImageView.class);
        activity.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", MainToolbar.class);
        activity.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        activity.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view_content, "field 'navigationView'", MainNavigationView.class);
        // llProgress and ivSplash are looked up as plain View, so any view type in the layout fits
        // them.
        activity.llProgress = Utils.findRequiredView(source, R.id.llProgress, "field 'llProgress'");
        activity.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
        activity.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
        activity.ivSplash = Utils.findRequiredView(source, R.id.iv_splash, "field 'ivSplash'");
        activity.frFakeProgress = Utils.findRequiredViewAsType(source, R.id.fr_fake_progress, "field 'frFakeProgress'", ViewGroup.class);
        // The tv_edit, tv_compose and tv_settings views are cast to LinearLayout, so the layout
        // must declare them as LinearLayout or a subclass of it.
        activity.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", LinearLayout.class);
        activity.tvCompose = Utils.findRequiredViewAsType(source, R.id.tv_compose, "field 'tvCompose'", LinearLayout.class);
        activity.tvSettings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tvSettings'", LinearLayout.class);
        activity.adTextHolderMain = Utils.findRequiredViewAsType(source, R.id.ad_text_holder_main, "field 'adTextHolderMain'", TextView.class);
        activity.adAttributionMain = Utils.findRequiredViewAsType(source, R.id.ad_attribution_main, "field 'adAttributionMain'", AppCompatTextView.class);
        activity.adsBottomHolderMain = Utils.findRequiredViewAsType(source, R.id.ads_bottom_holder_main, "field 'adsBottomHolderMain'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity activity = this.activity;
        // A null activity means unbind has already run.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a second unbind is caught even if the field
        // clearing were interrupted.
        this.activity = null;
        activity.lnNotificationRequest = null;
        activity.ivCloseRequestNotification = null;
        activity.toolBar = null;
        activity.drawerLayout = null;
        activity.navigationView = null;
        activity.llProgress = null;
        activity.tvState = null;
        activity.viewBannerAds = null;
        activity.ivSplash = null;
        activity.frFakeProgress = null;
        activity.tvEdit = null;
        activity.tvCompose = null;
        activity.tvSettings = null;
        activity.adTextHolderMain = null;
        activity.adAttributionMain = null;
        activity.adsBottomHolderMain = null;
    }
}

/*
 * Binds the navigation drawer's header views, folder menu items and four buttons into a
 * MainNavigationView, and wires each button's click to a handler method on that view. The
 * constructor looks up every view by id in the source tree and assigns it to the target's fields.
 * For the four clickable views it also keeps its own reference, so unbind can detach their
 * listeners later. unbind is meant to run once after construction: it clears the target's fields,
 * then removes the click listeners and drops the kept references, and a second call throws
 * IllegalStateException.
 */
package com.obralix.email2018.ui.main.customview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainNavigationView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null and later treats null as the already-unbound
   * marker.
   */
  private MainNavigationView target;

  /**
   * Each of these four fields keeps the view whose click listener was set, so unbind can still
   * reach it after the target's matching field is cleared.
   */
  private View viewBtnAllAccountMail;

  private View viewBtnThemeStore;

  private View viewBtnSetting;

  private View viewBtnSignOut;

  public MainNavigationView_ViewBinding(final MainNavigationView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing from source or
    // the view has another type, so a layout that drops an id fails here at bind time rather than
    // later in use.
    target.imgBkgHeaderNav = Utils.findRequiredViewAsType(source, R.id.img_header_bg, "field 'imgBkgHeaderNav'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", CircleImageView.class);
    target.imgProfileLetter = Utils.findRequiredViewAsType(source, R.id.img_profile_letter, "field 'imgProfileLetter'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvFullName'", TextView.class);
    target.tvMailAddress = Utils.findRequiredViewAsType(source, R.id.tv_mail_address, "field 'tvMailAddress'", TextView.class);
    // Clickable views are first found as a plain View and then cast, because the same view fills
    // the field and carries the listener; the description names the method too, so a missing id
    // reports both.
    view = Utils.findRequiredView(source, R.id.btn_all_account_mail, "field 'btnAllAccountMail' and method 'onChangeAccount'");
    target.btnAllAccountMail = Utils.castView(view, R.id.btn_all_account_mail, "field 'btnAllAccountMail'", ImageButton.class);
    viewBtnAllAccountMail = view;
    // The debouncing listener filters rapid repeat clicks before doClick passes the clicked view
    // to the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeAccount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_theme_store, "field 'btnThemeStore' and method 'showThemeStore'");
    target.btnThemeStore = Utils.castView(view, R.id.btn_theme_store, "field 'btnThemeStore'", ImageButton.class);
    viewBtnThemeStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showThemeStore(p0);
      }
    });
    target.menuNavInbox = Utils.findRequiredViewAsType(source, R.id.menu_nav_inbox, "field 'menuNavInbox'", NavigationItem.class);
    target.menuNavSent = Utils.findRequiredViewAsType(source, R.id.menu_nav_sent, "field 'menuNavSent'", NavigationItem.class);
    target.menuNavDraft = Utils.findRequiredViewAsType(source, R.id.menu_nav_draft, "field 'menuNavDraft'", NavigationItem.class);
    target.menuNavTrash = Utils.findRequiredViewAsType(source, R.id.menu_nav_trash, "field 'menuNavTrash'", NavigationItem.class);
    target.menuNavSpam = Utils.findRequiredViewAsType(source, R.id.menu_nav_spam, "field 'menuNavSpam'", NavigationItem.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_out, "field 'btnSignOut' and method 'onClickSignOut'");
    target.btnSignOut = Utils.castView(view, R.id.btn_sign_out, "field 'btnSignOut'", Button.class);
    viewBtnSignOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignOut(p0);
      }
    });
    target.llFolder = Utils.findRequiredViewAsType(source, R.id.llFolder, "field 'llFolder'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'gotoSetting'");
    target.btnSetting = Utils.castView(view, R.id.btn_setting, "field 'btnSetting'", ImageButton.class);
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSetting(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainNavigationView target = this.target;
    // A null target means unbind already ran; the throw makes a double unbind visible instead of
    // acting on fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBkgHeaderNav = null;
    target.imgProfile = null;
    target.imgProfileLetter = null;
    target.tvFullName = null;
    target.tvMailAddress = null;
    target.btnAllAccountMail = null;
    target.btnThemeStore = null;
    target.menuNavInbox = null;
    target.menuNavSent = null;
    target.menuNavDraft = null;
    target.menuNavTrash = null;
    target.menuNavSpam = null;
    target.btnSignOut = null;
    target.llFolder = null;
    target.btnSetting = null;

    // Listeners are removed through the kept views because the target's fields were just nulled;
    // this also drops the anonymous listeners, which hold a reference to the target.
    viewBtnAllAccountMail.setOnClickListener(null);
    viewBtnAllAccountMail = null;
    viewBtnThemeStore.setOnClickListener(null);
    viewBtnThemeStore = null;
    viewBtnSignOut.setOnClickListener(null);
    viewBtnSignOut = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
  }
}

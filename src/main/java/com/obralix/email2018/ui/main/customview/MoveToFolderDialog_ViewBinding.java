/*
 * Binds MoveToFolderDialog's five folder buttons and five dividers by id into its fields, and
 * routes each button's click to the dialog's shared onClick. The buttons are also kept here, so
 * unbind can detach their listeners after clearing the target's ten fields. unbind throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.obralix.email2018.ui.main.customview;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class MoveToFolderDialog_ViewBinding implements Unbinder {
  /**
   * Nulled on unbind and used afterwards as the cleared marker.
   */
  private MoveToFolderDialog target;

  /**
   * These five fields keep the button views that carry listeners, because unbind nulls the
   * target's fields before detaching them.
   */
  private View viewBtnInbox;

  private View viewBtnDraft;

  private View viewBtnTrash;

  private View viewBtnSent;

  private View viewBtnSpam;

  public MoveToFolderDialog_ViewBinding(final MoveToFolderDialog target, View source) {
    this.target = target;

    View view;
    // Each button lookup names both the field and onClick in its failure message, because the view
    // fills both roles.
    view = Utils.findRequiredView(source, R.id.btn_inbox, "field 'btnInbox' and method 'onClick'");
    target.btnInbox = Utils.castView(view, R.id.btn_inbox, "field 'btnInbox'", Button.class);
    viewBtnInbox = view;
    // Every button forwards to the same onClick, which picks the destination folder from the
    // clicked view's id; the debouncing listener drops rapid repeats before that call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sent, "field 'btnSent' and method 'onClick'");
    target.btnSent = Utils.castView(view, R.id.btn_sent, "field 'btnSent'", Button.class);
    viewBtnSent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_draft, "field 'btnDraft' and method 'onClick'");
    target.btnDraft = Utils.castView(view, R.id.btn_draft, "field 'btnDraft'", Button.class);
    viewBtnDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_spam, "field 'btnSpam' and method 'onClick'");
    target.btnSpam = Utils.castView(view, R.id.btn_spam, "field 'btnSpam'", Button.class);
    viewBtnSpam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trash, "field 'btnTrash' and method 'onClick'");
    target.btnTrash = Utils.castView(view, R.id.btn_trash, "field 'btnTrash'", Button.class);
    viewBtnTrash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Dividers are bound as a plain View with no cast, because the dialog only toggles their
    // visibility.
    target.divInbox = Utils.findRequiredView(source, R.id.div_inbox, "field 'divInbox'");
    target.divSent = Utils.findRequiredView(source, R.id.div_sent, "field 'divSent'");
    target.divDraft = Utils.findRequiredView(source, R.id.div_draft, "field 'divDraft'");
    target.divSpam = Utils.findRequiredView(source, R.id.div_spam, "field 'divSpam'");
    target.divTrash = Utils.findRequiredView(source, R.id.div_trash, "field 'divTrash'");
  }

  @Override
  public void unbind() {
    MoveToFolderDialog target = this.target;
    // A second unbind finds the target null and throws here, before it touches the already-null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnInbox = null;
    target.btnSent = null;
    target.btnDraft = null;
    target.btnSpam = null;
    target.btnTrash = null;
    target.divInbox = null;
    target.divSent = null;
    target.divDraft = null;
    target.divSpam = null;
    target.divTrash = null;

    // Listeners are cleared through the kept views because the target's button fields were nulled
    // above.
    viewBtnInbox.setOnClickListener(null);
    viewBtnInbox = null;
    viewBtnSent.setOnClickListener(null);
    viewBtnSent = null;
    viewBtnDraft.setOnClickListener(null);
    viewBtnDraft = null;
    viewBtnSpam.setOnClickListener(null);
    viewBtnSpam = null;
    viewBtnTrash.setOnClickListener(null);
    viewBtnTrash = null;
  }
}

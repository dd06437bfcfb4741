/*
 * Connects a MailAdapter.RetryViewHolder to its row. The constructor finds the retry button by id,
 * throwing if it is absent, and sends debounced clicks to the holder's onClick. unbind detaches
 * that listener and may be called only once.
 */
package com.obralix.email2018.ui.main.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.hotmail.outlook.email.R;

public class MailAdapter$RetryViewHolder_ViewBinding implements Unbinder {
  private MailAdapter.RetryViewHolder target;

  private View viewBtnRetry;

  public MailAdapter$RetryViewHolder_ViewBinding(final MailAdapter.RetryViewHolder target,
      View source) {
    this.target = target;

    View view;
    // No holder field receives the button; only the click listener is bound.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onClick'");
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MailAdapter.RetryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
  }
}

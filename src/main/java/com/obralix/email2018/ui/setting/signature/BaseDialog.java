/*
 * A dialog fragment with a title, an editable text field and two buttons whose clicks are reported
 * through ActionListener. onCreateView inflates the layout and binds the views, so setTitle,
 * setContent and the button setters only work after it has run; a subclass therefore calls them
 * from its own onCreateView after calling super. The right button hands the field's current text
 * to onSave and the left button triggers onCancel. onResume stretches the window to the full
 * screen width each time the dialog comes back to the foreground.
 */
package com.obralix.email2018.ui.setting.signature;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.hotmail.outlook.email.R;

public class BaseDialog extends DialogFragment {

	/**
	 * Set from the host in onAttach.
	 */
	public Context context;

	/**
	 * Cleared in onDetach, so the dialog must be given a listener again after it is reattached;
	 * while it is null, button clicks do nothing.
	 */
	private ActionListener listener;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.edt_content)
	EditText edtContent;
	@BindView(R.id.btn_left)
	Button btnLeft;
	@BindView(R.id.btn_right)
	Button btnRight;

	public void setContent(String defaultContent) {
		edtContent.setText(defaultContent);
		// The selection is posted so it runs after the EditText has taken the new text, which puts
		// the cursor at the end; for "Regards" the selection becomes 7.
		edtContent.post(() -> edtContent.setSelection(edtContent.length()));
	}

	public void adjustWidth() {
		// The screen width comes from the activity's display metrics, so this needs an attached
		// activity and a created dialog, which holds when it is called from onResume.
		DisplayMetrics display = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels;

		Window window = getDialog().getWindow();
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	public void setLeftButton(String title) {
		// Giving a button a title also makes it visible.
		setLeftButtonVisible(true);
		btnLeft.setText(title);
	}

	public void setRightButton(String title) {
		setRightButtonVisible(true);
		btnRight.setText(title);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@OnClick({ R.id.btn_left, R.id.btn_right })
	void onClick(View v) {
		// The left button reports a cancel and the right button reports a save carrying the text
		// as it stands at the moment of the click.
		switch (v.getId()) {
			case R.id.btn_left:
				if (listener != null) {
					listener.onCancel();
				}
				break;
			case R.id.btn_right:
				if (listener != null) {
					listener.onSave(edtContent.getText().toString());
				}
				break;
		}
	}

	/**
	 * The binding calls this right after onClick for the same left-button click.
	 */
	@OnClick(R.id.btn_left)
	public void onClickLeft() {
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// requestFeature has to run before the dialog's content is set, which is why it sits here
		// rather than in onResume.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the dialog no longer dismiss it.
		getDialog().setCanceledOnTouchOutside(false);
		View v = inflater.inflate(R.layout.dialog_base, container, false);
		bindViews(v);
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		adjustWidth();
	}

	private void bindViews(View v) {
		ButterKnife.bind(this, v);
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setLeftButtonVisible(boolean visible) {
		btnLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightButtonVisible(boolean visible) {
		btnRight.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public interface ActionListener {
		void onSave(String content);

		void onCancel();
	}
}

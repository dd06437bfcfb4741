/*
 * A contact chip: it inflates a layout with a letter avatar image, a text view and two margin
 * views, and shows an Account's display info. Clicking the image or the text opens that account's
 * contact info when the host is a MailDetailActivity. The width is cached on request through
 * cacheWidth, so MultiLetterMailsView can pack chips into rows after they have been laid out.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.HyphenSpaceTransformation;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.ui.detail.MailDetailActivity;

public class MyLetterTextView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private LayoutInflater inflater;
    private View rightMargin;
    private View bottomMargin;
    private ImageView letterImage;
    private TextView contentText;
    /**
     * Stays 0 until cacheWidth runs after a layout pass; getSize returns this cached value, not
     * the live width.
     */
    private int measuredSize;
    /**
     * Null until setText(Account); while null, clicks do nothing.
     */
    private Account account;

    public MyLetterTextView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public MyLetterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public void setMarginsVisible(boolean isVisible) {
        ViewUtils.setVisibility(isVisible ? VISIBLE : GONE,
                bottomMargin, rightMargin);
    }

    public void initViews() {
        rootView = inflater.inflate(R.layout.letter_text_view, this, true);
        letterImage = rootView.findViewById(R.id.imv_letter);
        contentText = rootView.findViewById(R.id.tv_content);
        contentText.setTransformationMethod(HyphenSpaceTransformation.getInstance());
        bottomMargin = rootView.findViewById(R.id.margin_bottom);
        rightMargin = rootView.findViewById(R.id.margin_right);
        initListeners();
    }

    private void initListeners() {
        // Margins are hidden by default; MultiLetterMailsView turns them on for its items.
        setMarginsVisible(false);
        letterImage.setOnClickListener(this);
        contentText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (getContext() instanceof MailDetailActivity && account != null) {
            ((MailDetailActivity) getContext()).showContactInfo(
                    account.getDisplayInfo(),
                    account.getAccountEmail()
            );
        }
    }

    public void setText(Account account) {
        this.account = account;
        // The display info drives both the visible text and the avatar letter.
        setText(account.getDisplayInfo());
    }

    private void setText(String content) {
        contentText.setText(content);
        // Empty text hides the letter image instead of drawing an avatar.
        if (!StringUtils.isEmpty(content)) {
            ViewUtils.setAvatarLetter(letterImage, content);
        } else {
            letterImage.setVisibility(GONE);
        }
    }

    public void cacheWidth() {
        // Read by MultiLetterMailsView inside its global layout callback, once the item has a real
        // width.
        measuredSize = getWidth();
    }

    public int getSize() {
        return measuredSize;
    }

    public String getText(){
        return contentText.getText().toString();
    }
}

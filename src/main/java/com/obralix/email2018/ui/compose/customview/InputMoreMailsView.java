/*
 * Builds its views in code: a column of added-address rows above a row holding the label, the
 * input field and the plus button. The mails list and the rows in lnlMails are kept in step, since
 * addMail adds to both and a row's tap removes its own Contact and itself. Typed text reaches the
 * list only through commitInput, which the field's listeners call and which getMails calls before
 * it copies the list.
 */
package com.obralix.email2018.ui.compose.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.suggest.SuggestAccountAdapter;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * One recipient field (To, Cc or Bcc): the addresses added so far, one a row (a tap removes it),
 * and a text field that suggests saved contacts while typing. Typed text becomes an address at a
 * comma, semicolon or space, at the keyboard's action, or when the field loses focus.
 */
public class InputMoreMailsView extends LinearLayout {
    /**
     * Holds one Contact per row in lnlMails, in the order shown.
     */
    private final List<Contact> mails = new ArrayList<>();
    private final LinearLayout lnlMails;
    private final AutoCompleteTextView edtInput;
    private final TextView tvLabel;
    private final ImageButton btnAddContact;

    public InputMoreMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputMoreMailsView);
        String label = a.getString(R.styleable.InputMoreMailsView_inputLabel);
        a.recycle();

        lnlMails = new LinearLayout(context);
        lnlMails.setOrientation(VERTICAL);
        addView(lnlMails, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        tvLabel = new TextView(context);
        tvLabel.setText(label);
        row.addView(tvLabel);
        edtInput = new AutoCompleteTextView(context);
        edtInput.setSingleLine(true);
        // Suggestions appear after the first typed character.
        edtInput.setThreshold(1);
        edtInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        row.addView(edtInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnAddContact = new ImageButton(context);
        btnAddContact.setImageResource(R.drawable.ic_add_contact);
        btnAddContact.setBackground(null);
        row.addView(btnAddContact);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // By the time this runs, the field holds the chosen suggestion's text, so committing turns
        // that text into a row.
        edtInput.setOnItemClickListener((parent, view, position, id) -> commitInput());
        edtInput.setOnEditorActionListener((v, actionId, event) -> {
            commitInput();
            // Returning false lets the keyboard's Next action still move focus on after the
            // commit.
            return false;
        });
        edtInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) commitInput();
        });
        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // commitInput empties the field, which calls this again with length 0, so the
                // commit does not repeat.
                if (s.length() > 0 && ",; ".indexOf(s.charAt(s.length() - 1)) >= 0) {
                    commitInput();
                }
            }
        });
    }

    /**
     * The saved contacts offered while typing.
     */
    public void setContacts(List<Contact> contacts) {
        // The contacts are copied, so later changes to the caller's list do not reach the
        // dropdown.
        edtInput.setAdapter(new SuggestAccountAdapter(getContext(), new ArrayList<>(contacts)));
    }

    /**
     * The plus button; the label opens the full suggestion list.
     */
    public void setPickContactListeners(OnClickListener onAddContact, OnClickListener onLabel) {
        btnAddContact.setOnClickListener(onAddContact);
        tvLabel.setOnClickListener(onLabel);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus is sent to the input field, so focusing this view puts the cursor where typing
        // happens.
        return edtInput.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * An address already in the field (ignoring case) or an empty one is not added again.
     */
    public void addMail(String address, String name) {
        if (TextUtils.isEmpty(address)) return;
        for (Contact mail : mails) {
            if (mail.email.equalsIgnoreCase(address)) return;
        }
        Contact contact = new Contact(address, name);
        mails.add(contact);
        TextView tvMail = new TextView(getContext());
        tvMail.setText(TextUtils.isEmpty(name) ? address : name + " <" + address + ">");
        // The closure holds this Contact and its own row, so a tap removes exactly that pair even
        // after other rows are removed.
        tvMail.setOnClickListener(v -> {
            mails.remove(contact);
            lnlMails.removeView(v);
        });
        lnlMails.addView(tvMail);
    }

    public void addMails(List<Contact> contacts) {
        for (Contact contact : contacts) {
            addMail(contact.email, contact.name);
        }
    }

    public void addMailsExcludingAll(List<Contact> contacts, List<Contact> excluded) {
        for (Contact contact : contacts) {
            boolean found = false;
            for (Contact other : excluded) {
                // An address is skipped if it matches any excluded address: for contacts a, b and
                // excluded b, c, only a is added.
                found |= contact.email.equalsIgnoreCase(other.email);
            }
            if (!found) addMail(contact.email, contact.name);
        }
    }

    public void addMailsExcluding(List<Contact> contacts, Contact excluded) {
        for (Contact contact : contacts) {
            if (!contact.email.equalsIgnoreCase(excluded.email)) addMail(contact.email, contact.name);
        }
    }

    /**
     * The addresses of the field, with any text still being typed added first.
     */
    public List<Contact> getMails() {
        commitInput();
        // A copy is returned, so callers cannot change the field's rows through it.
        return new ArrayList<>(mails);
    }

    private void commitInput() {
        String text = edtInput.getText().toString();
        if (text.trim().isEmpty()) return;
        edtInput.setText("");
        for (String address : text.split("[,; ]+")) {
            addMail(address.trim(), null);
        }
    }
}

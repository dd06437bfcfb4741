/*
 * Collects an address, a password, the IMAP and SMTP hosts and ports, and a STARTTLS choice, then
 * signs in with them through AccountManager.signInWithServerConfig. newInstance carries the
 * address and password as arguments to prefill the form. The sign-in button reads every field into
 * a SignInConfigs and an Account. On success the configs are stored, the current account switches,
 * the listener is told and the dialog closes. An error only shows a generic message and leaves the
 * form open for another try.
 */
package com.obralix.email2018.ui.main.customview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;
import app.util.DomainUtils;

import callback.ApiCallback;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.SignInConfigs;
import com.obralix.email2018.ui.base.BaseDialogFragment;

import io.paperdb.Paper;

/**
 * Signs in an "other mail" account with the IMAP and SMTP servers the user types. Once the
 * servers accept it, the settings are stored for the address's domain (read back by
 * MailUtils.loadSignInConfigs), the account becomes current, and the listener is told.
 */
public class ConfigServerLoginDialog extends BaseDialogFragment {

    /**
     * Argument keys; both values only prefill the fields.
     */
    private static final String ARG_EMAIL = "ARG_EMAIL";
    private static final String ARG_PASSWORD = "ARG_PASSWORD";

    private ConfigServerLoginListener configListener;

    private EditText edtEmail;
    private EditText edtPassword;
    private EditText edtImapHost;
    private EditText edtImapPort;
    private EditText edtSmtpHost;
    private EditText edtSmtpPort;
    private CheckBox cbStartTls;
    private TextView tvError;
    private View progress;

    public interface ConfigServerLoginListener {
        void onServerConfigsSaved(SignInConfigs configs);
    }

    public static ConfigServerLoginDialog newInstance(String email, String password) {
        ConfigServerLoginDialog dialog = new ConfigServerLoginDialog();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        args.putString(ARG_PASSWORD, password);
        dialog.setArguments(args);
        return dialog;
    }

    public void setConfigListener(ConfigServerLoginListener configListener) {
        this.configListener = configListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_config_server_login, container, false);
        edtEmail = view.findViewById(R.id.edt_config_email);
        edtPassword = view.findViewById(R.id.edt_config_password);
        edtImapHost = view.findViewById(R.id.edt_imap_host);
        edtImapPort = view.findViewById(R.id.edt_imap_port);
        edtSmtpHost = view.findViewById(R.id.edt_smtp_host);
        edtSmtpPort = view.findViewById(R.id.edt_smtp_port);
        cbStartTls = view.findViewById(R.id.cb_start_tls);
        tvError = view.findViewById(R.id.tv_config_error);
        progress = view.findViewById(R.id.pb_config);
        // Without arguments the address and password fields start empty; a missing key gives null,
        // which setText shows as empty text.
        if (getArguments() != null) {
            edtEmail.setText(getArguments().getString(ARG_EMAIL));
            edtPassword.setText(getArguments().getString(ARG_PASSWORD));
        }
        view.findViewById(R.id.btn_config_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_config_sign_in).setOnClickListener(v -> signIn());
        return view;
    }

    /**
     * Hosts and ports are trimmed and kept as text, and the sign-in call receives them as typed.
     */
    private void signIn() {
        String email = edtEmail.getText().toString().trim();
        SignInConfigs configs = new SignInConfigs();
        configs.imap_host = edtImapHost.getText().toString().trim();
        configs.imap_port = edtImapPort.getText().toString().trim();
        configs.smtp_host = edtSmtpHost.getText().toString().trim();
        configs.smtp_port = edtSmtpPort.getText().toString().trim();
        // STARTTLS is kept as "1" or "0" in the stored configs and turned back into a boolean for
        // the call below.
        configs.smtp_start_tls = cbStartTls.isChecked() ? "1" : "0";

        Account account = new Account(email);
        account.setAccountType(4);
        account.setPassword(edtPassword.getText().toString().trim());

        // The previous error is cleared and the progress shown before each attempt; only the error
        // path hides the progress again, since success closes the dialog.
        tvError.setText("");
        progress.setVisibility(View.VISIBLE);
        AccountManager.signInWithServerConfig(account, configs.imap_host, configs.imap_port,
                configs.smtp_host, configs.smtp_port, "1".equals(configs.smtp_start_tls),
                new ApiCallback<Account>() {
                    @Override
                    public void onSuccess(Account result) {
                        // The key is "KEY_CONFIG_SIGNIN" followed by whatever
                        // DomainUtils.getDomain derives from the trimmed address, so a later
                        // success at the same domain overwrites it.
                        Paper.book().write("KEY_CONFIG_SIGNIN" + DomainUtils.getDomain(email), configs);
                        AccountManager.setCurrentAccount(result);
                        if (configListener != null) {
                            configListener.onServerConfigsSaved(configs);
                        }
                        // dismissAllowingStateLoss lets the close go through even if the host's
                        // state was saved while the server call ran.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(String message) {
                        // The callback may arrive after the dialog is gone, so isAdded guards the
                        // view updates; the server's message itself is not shown.
                        if (isAdded()) {
                            progress.setVisibility(View.GONE);
                            tvError.setText(R.string.msg_error_common);
                        }
                    }
                });
    }
}

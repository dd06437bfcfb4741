/*
 * Gson mapping for a JSON list of mail provider entries, each with match lists, server lists per
 * protocol and mailbox names. The Provider getters read only the first IMAP or SMTP entry and fall
 * back to fixed defaults when data is missing. initAccountFolders copies the provider's mailbox
 * names into an Account. @Expose only takes effect when the Gson instance is built to exclude
 * fields without that annotation.
 */
package com.obralix.email2018.data.entity;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailProvidersWrapper {

    /**
     * Stays null when the JSON has no "provider" key, and getProviders hands back this same list,
     * so callers must handle null.
     */
    @Expose
    @SerializedName("provider")
    public List<Provider> provider = null;

    public List<Provider> getProviders() {
        return provider;
    }

    /**
     * One provider entry; the match and exclude lists are carried as data only, since no method
     * here reads them.
     */
    public class Provider {
        @Expose
        @SerializedName("mx-match")
        public List<String> mxMatch = null;
        @Expose
        @SerializedName("domain-match")
        public List<String> domainMatch = null;
        @Expose
        @SerializedName("domain-exclude")
        public List<String> domainExclude = null;
        @Expose
        @SerializedName("servers")
        public Servers servers;
        @Expose
        @SerializedName("mailboxes")
        public Mailboxes mailboxes;

        /**
         * Only the first IMAP entry is consulted; for example, with imap [{hostname "a"},
         * {hostname "b"}] the result is "a". A missing servers object, a missing or empty list, or
         * a null hostname all give "".
         */
        public String getImapHostName() {
            String hostName = "";
            if (servers != null && servers.imap != null && !servers.imap.isEmpty()) {
                hostName = servers.imap.get(0).hostname;
                if (hostName == null) hostName = "";
            }
            return hostName;
        }

        /**
         * Unlike getImapHostName, this returns null, not "", when the first SMTP entry exists but
         * has no hostname.
         */
        public String getSMTPHostName() {
            String hostName = "";
            if (servers != null && servers.smtp != null && !servers.smtp.isEmpty() && servers.smtp.get(0) != null) {
                hostName = servers.smtp.get(0).hostname;
            }
            return hostName;
        }

        // 2 when the first SMTP server has a starttls entry or no SMTP server is known, otherwise 4
        public int getSMTPConnectionType() {
            // Only the presence of starttls is checked, not its value, so an entry with
            // "starttls": false still yields 2.
            if (servers != null && servers.smtp != null && !servers.smtp.isEmpty()) {
                return (servers.smtp.get(0).starttls != null) ? 2 : 4;
            } else {
                return 2;
            }
        }

        /**
         * Falls back to 993 only when there is no first SMTP entry or it has no port; otherwise
         * that entry's port is used.
         */
        public int getSMTPPort() {
            int port = 993;
            // port is an Integer, so the null check must come before unboxing; an entry with port
            // 587 returns 587.
            if (servers != null && servers.smtp != null && !servers.smtp.isEmpty() && servers.smtp.get(0) != null && servers.smtp.get(0).port != null) {
                port = servers.smtp.get(0).port;
            }
            return port;
        }

        public void initAccountFolders(Account account) {
            // init default folder names
            if (mailboxes != null && TextUtils.isEmpty(account.getFolderNameSent())) {
                account.setFolderNameSent(mailboxes.sentmail);
                account.setFolderNameDraft(mailboxes.drafts);
                account.setFolderNameSpam(mailboxes.spam);
                account.setFolderNameTrash(mailboxes.trash);
            }
        }
    }

    /**
     * The pop list is parsed, but no method here reads it.
     */
    public class Servers {
        @Expose
        @SerializedName("imap")
        public List<Imap> imap = null;
        @Expose
        @SerializedName("pop")
        public List<Pop> pop = null;
        @Expose
        @SerializedName("smtp")
        public List<Smtp> smtp = null;
    }

    /**
     * Boolean wrappers keep an absent flag (null) apart from an explicit false; the "hostname - 2"
     * key is matched literally, spaces included.
     */
    public class Smtp {
        @Expose
        @SerializedName("hostname")
        public String hostname;
        @Expose
        @SerializedName("hostname - 2")
        public String hostname2;
        @Expose
        @SerializedName("port")
        public Integer port;
        @Expose
        @SerializedName("ssl")
        public Boolean ssl;
        @Expose
        @SerializedName("starttls")
        public Boolean starttls;
        @Expose
        @SerializedName("tls")
        public Boolean tls;
    }

    /**
     * Only sentmail, drafts, spam and trash are read, by initAccountFolders.
     */
    public class Mailboxes {
        @Expose
        @SerializedName("allmail")
        public String allmail;
        @Expose
        @SerializedName("drafts")
        public String drafts;
        @Expose
        @SerializedName("important")
        public String important;
        @Expose
        @SerializedName("sentmail")
        public String sentmail;
        @Expose
        @SerializedName("spam")
        public String spam;
        @Expose
        @SerializedName("starred")
        public String starred;
        @Expose
        @SerializedName("trash")
        public String trash;
    }

    public class Pop {
        @Expose
        @SerializedName("hostname")
        public String hostname;
        @Expose
        @SerializedName("port")
        public Integer port;
        @Expose
        @SerializedName("ssl")
        public Boolean ssl;
    }

    /**
     * Only hostname is read, by getImapHostName.
     */
    public class Imap {
        @Expose
        @SerializedName("hostname")
        public String hostname;
        @Expose
        @SerializedName("port")
        public Integer port;
        @Expose
        @SerializedName("ssl")
        public Boolean ssl;
        @Expose
        @SerializedName("starttls")
        public Boolean starttls;
    }
}

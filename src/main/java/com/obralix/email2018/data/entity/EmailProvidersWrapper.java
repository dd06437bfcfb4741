package com.obralix.email2018.data.entity;

import android.text.TextUtils;

import java.util.List;

import s4.a_2;
import s4.c_2;

/**
 * Provider catalogue; each Provider getter reads only the first server entry of its kind and falls
 * back to a default when none is present.
 */
public class EmailProvidersWrapper {

    @a_2
    @c_2("provider")
    public List<Provider> provider = null;

    public List<Provider> getProviders() {
        return provider;
    }

    public class Provider {
        @a_2
        @c_2("mx-match")
        public List<String> mxMatch = null;
        @a_2
        @c_2("domain-match")
        public List<String> domainMatch = null;
        @a_2
        @c_2("domain-exclude")
        public List<String> domainExclude = null;
        @a_2
        @c_2("servers")
        public Servers servers;
        @a_2
        @c_2("mailboxes")
        public Mailboxes mailboxes;

        /**
         * Returns the first IMAP entry's hostname, or "" when there are no servers or IMAP
         * entries, or that hostname is null.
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
         * Unlike getImapHostName, a null hostname on the first SMTP entry is returned as null, not
         * "".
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
            if (servers != null && servers.smtp != null && !servers.smtp.isEmpty()) {
                // Only presence matters: a starttls value of false still gives 2.
                return (servers.smtp.get(0).starttls != null) ? 2 : 4;
            } else {
                return 2;
            }
        }

        /**
         * Falls back to 993 only when there is no first SMTP entry; otherwise that entry's port is
         * used.
         */
        public int getSMTPPort() {
            int port = 993;
            if (servers != null && servers.smtp != null && !servers.smtp.isEmpty() && servers.smtp.get(0) != null) {
                port = servers.smtp.get(0).port;
            }
            return port;
        }

        /**
         * Runs only while the account has no sent folder name, so folders already set are kept.
         * All four names are then set together, to null where mailboxes lacks one.
         */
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
     * Lists may be null or empty; Provider reads only the first imap and smtp entries, never pop.
     */
    public class Servers {
        @a_2
        @c_2("imap")
        public List<Imap> imap = null;
        @a_2
        @c_2("pop")
        public List<Pop> pop = null;
        @a_2
        @c_2("smtp")
        public List<Smtp> smtp = null;
    }

    public class Smtp {
        @a_2
        @c_2("hostname")
        public String hostname;
        @a_2
        @c_2("hostname - 2")
        public String hostname2;
        @a_2
        @c_2("port")
        public Integer port;
        @a_2
        @c_2("ssl")
        public Boolean ssl;
        @a_2
        @c_2("starttls")
        public Boolean starttls;
        @a_2
        @c_2("tls")
        public Boolean tls;
    }

    public class Mailboxes {
        @a_2
        @c_2("allmail")
        public String allmail;
        @a_2
        @c_2("drafts")
        public String drafts;
        @a_2
        @c_2("important")
        public String important;
        @a_2
        @c_2("sentmail")
        public String sentmail;
        @a_2
        @c_2("spam")
        public String spam;
        @a_2
        @c_2("starred")
        public String starred;
        @a_2
        @c_2("trash")
        public String trash;
    }

    public class Pop {
        @a_2
        @c_2("hostname")
        public String hostname;
        @a_2
        @c_2("port")
        public Integer port;
        @a_2
        @c_2("ssl")
        public Boolean ssl;
    }

    public class Imap {
        @a_2
        @c_2("hostname")
        public String hostname;
        @a_2
        @c_2("port")
        public Integer port;
        @a_2
        @c_2("ssl")
        public Boolean ssl;
        @a_2
        @c_2("starttls")
        public Boolean starttls;
    }
}

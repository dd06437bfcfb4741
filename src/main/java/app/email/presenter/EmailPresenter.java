package app.email.presenter;

import android.text.Html;
import android.text.TextUtils;

import com.obralix.email2018.data.entity.Account;
import com.obralix.email2018.data.entity.Contact;
import com.obralix.email2018.data.entity.Email;
import com.obralix.email2018.data.entity.EmailAttachmentFile;
import com.obralix.email2018.data.entity.EmailFolder;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import callback.ApiCallback;
import callback.AttachmentCallback;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.BaseApplication;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.AndTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

/**
 * The mail-server side of the app: one IMAP session per signed-in account (JavaMail), SMTP for
 * sending, and the conversion of server messages into Email rows. Its public calls (sign-in,
 * folders, search, flags, moves, attachments, sending, drafts) run on the io scheduler and answer
 * on the main thread; it owns the disposables of those Rx calls, to which their observers
 * (*SignInObserver, EmailsFetchObserver) add their subscriptions. Callers reach it through
 * AccountManager.getInstance().
 *
 * A mail's emailId is its Message-ID header, so it stays the same when the mail moves between
 * folders; a message without one is known by its IMAP UID.
 */
public class EmailPresenter {

    /**
     * The one setting that points every mail host at this machine: the system property
     * "local.mail.server" = host:imapPort:smtpPort. The ports replace the ones the app would pick
     * for a provider; ports given in server settings are kept.
     */
    static final String LOCAL_SERVER_SETTING = "local.mail.server";
    static final String LOCAL_SERVER_DEFAULT = "127.0.0.1:3143:3025";

    static final String NOT_CONNECTED = "Store was not connected !";

    private static final int SNIPPET_LENGTH = 200;
    private static final int TIMEOUT_MS = 20000;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Map<String, AtomicBoolean> downloads = new ConcurrentHashMap<>();

    private Session session;
    private IMAPStore store;
    private Server server;
    protected Account account;

    static CompositeDisposable getDisposables(EmailPresenter presenter) {
        return presenter.disposables;
    }

    /**
     * Where and how one account reaches its mail: IMAP and SMTP host/port, STARTTLS, the login
     * and either a password or an OAuth token (XOAUTH2).
     */
    static class Server {
        String imapHost;
        int imapPort;
        String smtpHost;
        int smtpPort;
        boolean startTls;
        String user;
        String secret;
        boolean isToken;
    }

    /**
     * A provider's hosts from the address's domain (imap./smtp.domain), with the ports of this
     * machine's server, then pointed at this machine.
     */
    static Server providerServer(String email, String secret, boolean isToken) {
        String domain = email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT);
        String[] local = localServer();
        return toLocal(server(email, secret, isToken, "imap." + domain, local[1], "smtp." + domain, local[2], false));
    }

    static Server givenServer(String email, String password, String imapHost, String imapPort,
                              String smtpHost, String smtpPort, boolean startTls) {
        return toLocal(server(email, password, false, imapHost, imapPort, smtpHost, smtpPort, startTls));
    }

    private static Server server(String email, String secret, boolean isToken, String imapHost, String imapPort,
                                 String smtpHost, String smtpPort, boolean startTls) {
        Server server = new Server();
        server.user = email;
        server.secret = secret;
        server.isToken = isToken;
        server.imapHost = imapHost;
        server.imapPort = Integer.parseInt(imapPort.trim());
        server.smtpHost = smtpHost;
        server.smtpPort = Integer.parseInt(smtpPort.trim());
        server.startTls = startTls;
        return server;
    }

    private static String[] localServer() {
        return System.getProperty(LOCAL_SERVER_SETTING, LOCAL_SERVER_DEFAULT).split(":");
    }

    private static Server toLocal(Server server) {
        server.imapHost = localServer()[0];
        server.smtpHost = localServer()[0];
        return server;
    }

    private static Session newSession(Server server) {
        Properties props = new Properties();
        for (String protocol : new String[]{"imap", "smtp"}) {
            props.put("mail." + protocol + ".connectiontimeout", String.valueOf(TIMEOUT_MS));
            props.put("mail." + protocol + ".timeout", String.valueOf(TIMEOUT_MS));
            props.put("mail." + protocol + ".starttls.enable", String.valueOf(server.startTls));
            if (server.isToken) {
                props.put("mail." + protocol + ".auth.mechanisms", "XOAUTH2");
            }
        }
        props.put("mail.smtp.auth", "true");
        // Reading a mail's parts must not mark it read on the server.
        props.put("mail.imap.peek", "true");
        return Session.getInstance(props);
    }

    /**
     * Signs in to IMAP, replacing any earlier session, and fills the account's folders from the
     * server's.
     */
    synchronized Account connect(Server server, Account account) throws MessagingException {
        Session newSession = newSession(server);
        IMAPStore newStore = (IMAPStore) newSession.getStore("imap");
        newStore.connect(server.imapHost, server.imapPort, server.user, server.secret);
        closeStore();
        this.session = newSession;
        this.store = newStore;
        this.server = server;
        this.account = account;
        fillFolders(account);
        return account;
    }

    /**
     * The open store; a dropped connection is opened again with the same sign-in.
     */
    synchronized IMAPStore store() throws MessagingException {
        if (store == null) {
            throw new MessagingException(NOT_CONNECTED);
        }
        if (!store.isConnected()) {
            store.connect(server.imapHost, server.imapPort, server.user, server.secret);
        }
        return store;
    }

    public synchronized boolean isSignedIn() {
        return store != null && store.isConnected();
    }

    public synchronized void closeStore() {
        if (store != null) {
            try {
                store.close();
            } catch (MessagingException e) {
                // the connection is gone either way
            }
        }
    }

    //region folders

    /**
     * INBOX, then the folders whose special-use attribute (or usual name) marks them as sent,
     * drafts, spam, trash or outbox; every selectable folder goes to listAnotherFolder with its
     * type code, then the app's own "snoozed" folder (type 7), which is not on the server.
     */
    void fillFolders(Account account) throws MessagingException {
        account.folderNameInbox = "INBOX";
        ArrayList<EmailFolder> folders = new ArrayList<>();
        for (Folder folder : store().getDefaultFolder().list("*")) {
            if ((folder.getType() & Folder.HOLDS_MESSAGES) == 0) continue;
            String[] attributes = ((IMAPFolder) folder).getAttributes();
            int type = folderType(folder, attributes);
            String name = folder.getFullName();
            if (type == 2 && account.folderNameSent == null) account.folderNameSent = name;
            if (type == 3 && account.folderNameSpam == null) account.folderNameSpam = name;
            if (type == 4 && account.folderNameDraft == null) account.folderNameDraft = name;
            if (type == 5 && account.folderNameTrash == null) account.folderNameTrash = name;
            if (type == 6 && account.folderNameOutbox == null) account.folderNameOutbox = name;
            Folder parent = folder.getParent();
            folders.add(new EmailFolder(folder.getName(),
                    parent == null || parent.getFullName().isEmpty() ? null : parent.getFullName(),
                    name, name, TextUtils.join(" ", attributes), type));
        }
        if (account.folderNameOutbox == null) account.folderNameOutbox = "Outbox";
        folders.add(new EmailFolder(BaseApplication.getInstance().getString(R.string.snoozed), null,
                "snoozed", "snoozed", "", 7));
        account.listAnotherFolder = folders;
    }

    private static int folderType(Folder folder, String[] attributes) {
        List<String> attrs = Arrays.asList(attributes);
        String name = folder.getName().toLowerCase(Locale.ROOT);
        if (folder.getFullName().equalsIgnoreCase("INBOX")) return 1;
        if (attrs.contains("\\Sent") || name.matches("sent( items| mail| messages)?")) return 2;
        if (attrs.contains("\\Junk") || name.matches("spam|junk( e-?mail)?|bulk mail")) return 3;
        if (attrs.contains("\\Drafts") || name.matches("drafts?")) return 4;
        if (attrs.contains("\\Trash") || name.matches("trash|bin|deleted( items| messages)?")) return 5;
        if (name.equals("outbox")) return 6;
        return 8;
    }

    void createFolder(String name) throws MessagingException {
        Folder folder = store().getFolder(name);
        if (!folder.create(Folder.HOLDS_MESSAGES)) {
            throw new MessagingException("Folder " + name + " was not created");
        }
    }

    void renameFolder(String oldName, String newName) throws MessagingException {
        IMAPStore store = store();
        if (!store.getFolder(oldName).renameTo(store.getFolder(newName))) {
            throw new MessagingException("Folder " + oldName + " was not renamed");
        }
    }

    void deleteFolder(String name) throws MessagingException {
        if (!store().getFolder(name).delete(true)) {
            throw new MessagingException("Folder " + name + " was not deleted");
        }
    }

    //endregion

    //region reading

    private IMAPFolder open(String folderName, int mode) throws MessagingException {
        IMAPFolder folder = (IMAPFolder) store().getFolder(folderName);
        folder.open(mode);
        return folder;
    }

    private static void close(Folder folder, boolean expunge) {
        try {
            if (folder != null && folder.isOpen()) folder.close(expunge);
        } catch (MessagingException e) {
            // closing a folder whose connection dropped
        }
    }

    /**
     * Mails start..end (inclusive) of a folder counted from the newest.
     */
    List<Email> fetchPage(String folderName, int start, int end) throws MessagingException {
        IMAPFolder folder = open(folderName, Folder.READ_ONLY);
        try {
            int count = folder.getMessageCount();
            int newest = count - Math.max(start, 0);
            int oldest = Math.max(count - end, 1);
            if (newest < oldest) return new ArrayList<>();
            return toEmails(folder, folder.getMessages(oldest, newest));
        } finally {
            close(folder, false);
        }
    }

    /**
     * A server search in one folder: the query in any of the chosen fields (from, to, subject),
     * narrowed to unread, flagged or with attachments when asked.
     */
    List<Email> search(String folderName, String query, boolean inFrom, boolean inTo, boolean inSubject,
                       boolean unreadOnly, boolean flaggedOnly, boolean withAttachments)
            throws MessagingException {
        List<SearchTerm> fields = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            if (inFrom) fields.add(new FromStringTerm(query));
            if (inTo) fields.add(new RecipientStringTerm(Message.RecipientType.TO, query));
            if (inSubject) fields.add(new SubjectTerm(query));
        }
        List<SearchTerm> terms = new ArrayList<>();
        if (fields.size() == 1) terms.add(fields.get(0));
        if (fields.size() > 1) terms.add(new OrTerm(fields.toArray(new SearchTerm[0])));
        if (unreadOnly) terms.add(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
        if (flaggedOnly) terms.add(new FlagTerm(new Flags(Flags.Flag.FLAGGED), true));
        IMAPFolder folder = open(folderName, Folder.READ_ONLY);
        try {
            Message[] messages = terms.isEmpty() ? folder.getMessages()
                    : folder.search(terms.size() == 1 ? terms.get(0) : new AndTerm(terms.toArray(new SearchTerm[0])));
            List<Email> emails = new ArrayList<>();
            for (Email email : toEmails(folder, messages)) {
                if (!withAttachments || email.isContainAttachment) emails.add(email);
            }
            return emails;
        } finally {
            close(folder, false);
        }
    }

    /**
     * The mails with these ids in a folder, with bodies and snippets.
     */
    List<Email> fetchByIds(String folderName, List<String> emailIds) throws MessagingException {
        IMAPFolder folder = open(folderName, Folder.READ_ONLY);
        try {
            return toEmails(folder, find(folder, emailIds));
        } finally {
            close(folder, false);
        }
    }

    private List<Email> toEmails(IMAPFolder folder, Message[] messages) throws MessagingException {
        FetchProfile profile = new FetchProfile();
        profile.add(FetchProfile.Item.ENVELOPE);
        profile.add(FetchProfile.Item.FLAGS);
        profile.add(FetchProfile.Item.CONTENT_INFO);
        profile.add(UIDFolder.FetchProfileItem.UID);
        folder.fetch(messages, profile);
        List<Email> emails = new ArrayList<>();
        for (Message message : messages) {
            emails.add(toEmail(folder, (MimeMessage) message));
        }
        return emails;
    }

    private Email toEmail(IMAPFolder folder, MimeMessage message) throws MessagingException {
        Email email = new Email(emailId(folder, message));
        email.folderName = folder.getFullName();
        email.accountEmail = account.getAccountEmail();
        email.subject = message.getSubject() == null ? "" : message.getSubject();
        Date date = message.getSentDate() != null ? message.getSentDate() : message.getReceivedDate();
        email.dateLong = date == null ? 0 : date.getTime();
        email.date = date == null ? "" : new MailDateFormat().format(date);
        Address[] from = message.getFrom();
        if (from != null && from.length > 0 && from[0] instanceof InternetAddress) {
            email.fromAddress = ((InternetAddress) from[0]).getAddress();
            String personal = ((InternetAddress) from[0]).getPersonal();
            email.fromName = personal == null ? email.fromAddress : personal;
        }
        email.toAddress = contacts(message.getRecipients(Message.RecipientType.TO));
        email.ccAddress = contacts(message.getRecipients(Message.RecipientType.CC));
        email.bccAddress = contacts(message.getRecipients(Message.RecipientType.BCC));
        email.isUnRead = !message.isSet(Flags.Flag.SEEN);
        email.isFlagged = message.isSet(Flags.Flag.FLAGGED);

        MailParts parts = new MailParts(email.emailId);
        try {
            parts.read(message);
        } catch (IOException e) {
            throw new MessagingException(e.getMessage(), e);
        }
        email.body = parts.html != null ? parts.html : parts.text == null ? "" : parts.text;
        email.snippet = snippet(parts.html != null ? Html.fromHtml(parts.html).toString() : email.body);
        email.attachFiles = parts.attachments;
        email.inlineFiles = new ArrayList<>();
        email.isContainAttachment = !parts.attachments.isEmpty();
        return email;
    }

    private static String emailId(IMAPFolder folder, MimeMessage message) throws MessagingException {
        String messageId = message.getMessageID();
        return messageId != null ? messageId : String.valueOf(folder.getUID(message));
    }

    private static List<Contact> contacts(Address[] addresses) {
        List<Contact> contacts = new ArrayList<>();
        if (addresses == null) return contacts;
        for (Address address : addresses) {
            if (address instanceof InternetAddress) {
                Contact contact = new Contact(((InternetAddress) address).getAddress());
                contact.name = ((InternetAddress) address).getPersonal();
                contacts.add(contact);
            }
        }
        return contacts;
    }

    private static String snippet(String text) {
        String flat = text.replaceAll("\\s+", " ").trim();
        return flat.length() > SNIPPET_LENGTH ? flat.substring(0, SNIPPET_LENGTH) : flat;
    }

    /**
     * The messages of an open folder with these ids (Message-ID, or UID for mails without one).
     */
    private static Message[] find(IMAPFolder folder, List<String> emailIds) throws MessagingException {
        List<Message> found = new ArrayList<>();
        for (String emailId : emailIds) {
            if (emailId.startsWith("<")) {
                found.addAll(Arrays.asList(folder.search(new MessageIDTerm(emailId))));
            } else {
                Message message = folder.getMessageByUID(Long.parseLong(emailId));
                if (message != null) found.add(message);
            }
        }
        return found.toArray(new Message[0]);
    }

    /**
     * Walks a message's parts: the first HTML and plain-text bodies, and every other part as an
     * attachment whose id is its Content-ID, or emailId#n for the n-th attachment without one.
     */
    static class MailParts {
        final String emailId;
        final List<EmailAttachmentFile> attachments = new ArrayList<>();
        final List<Part> attachmentParts = new ArrayList<>();
        String html;
        String text;

        MailParts(String emailId) {
            this.emailId = emailId;
        }

        void read(Part part) throws MessagingException, IOException {
            if (part.isMimeType("multipart/*")) {
                Multipart multipart = (Multipart) part.getContent();
                for (int i = 0; i < multipart.getCount(); i++) {
                    read(multipart.getBodyPart(i));
                }
                return;
            }
            boolean isFile = Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null;
            if (!isFile && html == null && part.isMimeType("text/html")) {
                html = (String) part.getContent();
            } else if (!isFile && text == null && part.isMimeType("text/plain")) {
                text = (String) part.getContent();
            } else {
                EmailAttachmentFile file = new EmailAttachmentFile();
                // Read from the body structure: a part's own headers are not served by every IMAP server.
                String contentId = part instanceof MimePart ? ((MimePart) part).getContentID() : null;
                file.id = contentId != null ? contentId : emailId + "#" + (attachments.size() + 1);
                file.name = part.getFileName() == null ? "attachment" : MimeUtility.decodeText(part.getFileName());
                int size = part.getSize();
                String encoding = part instanceof MimeBodyPart ? ((MimeBodyPart) part).getEncoding() : null;
                file.size = "base64".equalsIgnoreCase(encoding) ? size * 3L / 4 : size;
                attachments.add(file);
                attachmentParts.add(part);
            }
        }
    }

    /**
     * Saves one attachment of a mail into dir, reporting progress in percent; stops (and removes
     * the partial file) when cancelled is set.
     */
    File downloadAttachment(String folderName, String emailId, EmailAttachmentFile file, File dir,
                            AtomicBoolean cancelled, ProgressListener listener)
            throws MessagingException, IOException {
        IMAPFolder folder = open(folderName, Folder.READ_ONLY);
        try {
            Message[] messages = find(folder, Collections.singletonList(emailId));
            if (messages.length == 0) {
                throw new MessagingException("Mail " + emailId + " not found in " + folderName);
            }
            MailParts parts = new MailParts(emailId);
            parts.read(messages[0]);
            for (int i = 0; i < parts.attachments.size(); i++) {
                if (parts.attachments.get(i).id.equals(file.id)) {
                    return copyPart(parts.attachmentParts.get(i), parts.attachments.get(i), dir, cancelled, listener);
                }
            }
            throw new MessagingException("Attachment " + file.id + " not found");
        } finally {
            close(folder, false);
        }
    }

    interface ProgressListener {
        void onProgress(int percent);
    }

    private static File copyPart(Part part, EmailAttachmentFile file, File dir, AtomicBoolean cancelled,
                                 ProgressListener listener) throws MessagingException, IOException {
        dir.mkdirs();
        File target = new File(dir, file.name.replaceAll("[\\\\/:*?\"<>|]", "_"));
        long done = 0;
        int percent = -1;
        try (InputStream in = part.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled.get()) break;
                out.write(buffer, 0, read);
                done += read;
                int now = (int) Math.min(99, done * 100 / Math.max(1, file.size));
                if (now != percent) {
                    percent = now;
                    listener.onProgress(percent);
                }
            }
        }
        if (cancelled.get()) {
            target.delete();
            throw new IOException("Download cancelled");
        }
        listener.onProgress(100);
        return target;
    }

    //endregion

    //region changing mails

    void setFlags(List<Email> emails) throws MessagingException {
        for (Email email : emails) {
            IMAPFolder folder = open(email.folderName, Folder.READ_WRITE);
            try {
                for (Message message : find(folder, Collections.singletonList(email.emailId))) {
                    message.setFlag(Flags.Flag.SEEN, !email.isUnRead);
                    message.setFlag(Flags.Flag.FLAGGED, email.isFlagged);
                }
            } finally {
                close(folder, false);
            }
        }
    }

    /**
     * Moves mails of one folder into another (IMAP MOVE, or copy and delete where the server
     * lacks it). One move at a time, each on its own connection: the server may number messages
     * across connections, so a move must see the folder as the one before left it.
     */
    synchronized void move(List<String> emailIds, String fromFolder, String toFolder) throws MessagingException {
        IMAPFolder folder = open(fromFolder, Folder.READ_WRITE);
        boolean expunge = false;
        try {
            Message[] messages = find(folder, emailIds);
            if (messages.length == 0) {
                throw new MessagingException("Mails not found in " + fromFolder);
            }
            Folder target = store().getFolder(toFolder);
            if (store().hasCapability("MOVE")) {
                folder.moveMessages(messages, target);
            } else {
                folder.copyMessages(messages, target);
                folder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
                expunge = true;
            }
        } finally {
            close(folder, expunge);
        }
    }

    /**
     * Removes mails for good from a folder.
     */
    void delete(List<String> emailIds, String folderName) throws MessagingException {
        IMAPFolder folder = open(folderName, Folder.READ_WRITE);
        try {
            folder.setFlags(find(folder, emailIds), new Flags(Flags.Flag.DELETED), true);
        } finally {
            close(folder, true);
        }
    }

    //endregion

    //region SMTP and drafts

    /**
     * Sends a mail through SMTP (to, cc, bcc, subject, HTML body, attached and inline files) and
     * keeps a copy in the sent folder, except for Gmail accounts (type 1), whose server does so.
     * A draft it was opened from is removed.
     */
    Email send(Email email) throws MessagingException, IOException {
        MimeMessage message = compose(email);
        Transport transport = session.getTransport("smtp");
        try {
            transport.connect(server.smtpHost, server.smtpPort, server.user, server.secret);
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
        Email sent = new Email(email);
        sent.emailId = message.getMessageID();
        sent.folderName = account.folderNameSent;
        if (account.getAccountType() != 1 && account.folderNameSent != null) {
            message.setFlag(Flags.Flag.SEEN, true);
            store().getFolder(account.folderNameSent).appendMessages(new Message[]{message});
        }
        if (!TextUtils.isEmpty(email.emailId) && TextUtils.equals(email.folderName, account.folderNameDraft)) {
            delete(Collections.singletonList(email.emailId), account.folderNameDraft);
        }
        return sent;
    }

    /**
     * Stores a mail in the drafts folder; an earlier version of the same draft is removed.
     */
    Email saveDraft(Email email) throws MessagingException, IOException {
        MimeMessage message = compose(email);
        message.setFlag(Flags.Flag.DRAFT, true);
        message.setFlag(Flags.Flag.SEEN, true);
        store().getFolder(account.folderNameDraft).appendMessages(new Message[]{message});
        if (!TextUtils.isEmpty(email.emailId) && account.folderNameDraft.equals(email.folderName)) {
            delete(Collections.singletonList(email.emailId), account.folderNameDraft);
        }
        Email draft = new Email(email);
        draft.emailId = message.getMessageID();
        draft.folderName = account.folderNameDraft;
        draft.accountEmail = account.getAccountEmail();
        return draft;
    }

    private MimeMessage compose(Email email) throws MessagingException, UnsupportedEncodingException {
        if (session == null) {
            throw new MessagingException(NOT_CONNECTED);
        }
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(account.getAccountEmail(), account.getFullName(), "UTF-8"));
        message.setRecipients(Message.RecipientType.TO, addresses(email.toAddress));
        message.setRecipients(Message.RecipientType.CC, addresses(email.ccAddress));
        message.setRecipients(Message.RecipientType.BCC, addresses(email.bccAddress));
        message.setSubject(email.subject, "UTF-8");
        message.setSentDate(new Date());
        MimeMultipart multipart = new MimeMultipart("mixed");
        MimeBodyPart body = new MimeBodyPart();
        body.setText(email.body == null ? "" : email.body, "UTF-8", "html");
        multipart.addBodyPart(body);
        addFiles(multipart, email.attachFiles, false);
        addFiles(multipart, email.inlineFiles, true);
        message.setContent(multipart);
        message.saveChanges();
        return message;
    }

    private static void addFiles(MimeMultipart multipart, List<EmailAttachmentFile> files, boolean inline)
            throws MessagingException {
        if (files == null) return;
        for (EmailAttachmentFile file : files) {
            String path = TextUtils.isEmpty(file.getPathDownloaded()) ? file.path : file.getPathDownloaded();
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(new FileDataSource(path)));
            part.setFileName(TextUtils.isEmpty(file.name) ? new File(path).getName() : file.name);
            if (inline) {
                part.setDisposition(Part.INLINE);
                part.setContentID(file.id);
            } else {
                part.setDisposition(Part.ATTACHMENT);
            }
            multipart.addBodyPart(part);
        }
    }

    private static Address[] addresses(List<Contact> contacts) throws UnsupportedEncodingException {
        if (contacts == null) return null;
        List<Address> addresses = new ArrayList<>();
        for (Contact contact : contacts) {
            addresses.add(new InternetAddress(contact.email, contact.name, "UTF-8"));
        }
        return addresses.toArray(new Address[0]);
    }

    //endregion

    // The public calls (the server side; AccountManager adds the local rows).


    /**
     * The work as a Single; a failure after the caller stopped listening (stopSync) is dropped.
     */
    static <T> Single<T> single(Callable<T> work) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(work.call());
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    <T> void run(Callable<T> work, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        getDisposables(this).add(single(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError));
    }

    static String error(String action, Throwable e) {
        return "Error when " + action + " :" + e.getMessage();
    }

    //region sign-in

    public void signIn(String email, String password, int accountType, ApiCallback<Account> callback) {
        Account account = new Account(email);
        account.setAccountType(accountType);
        account.setPassword(password);
        Server server = providerServer(email, password, false);
        single(() -> signedIn(server, account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new PasswordSignInObserver(this, callback));
    }

    /**
     * OAuth sign-in (XOAUTH2) for Google and Microsoft accounts; the given account (with its
     * profile) is filled and handed back.
     */
    public void signInWithToken(String email, String token, int accountType, Account account,
                                ApiCallback<Account> callback) {
        Account target = account == null ? new Account(email) : account;
        target.setAccountEmail(email);
        target.setAccountType(accountType);
        Server server = providerServer(email, token, true);
        single(() -> signedIn(server, target))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new TokenSignInObserver(this, callback));
    }

    public void signInWithServerConfig(String email, String password, int accountType,
                                       String imapHost, String imapPort, String smtpHost, String smtpPort,
                                       boolean startTls, ApiCallback<Account> callback) {
        Account account = new Account(email);
        account.setAccountType(accountType);
        account.setPassword(password);
        single(() -> signedIn(
                        givenServer(email, password, imapHost, imapPort, smtpHost, smtpPort, startTls), account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new ServerConfigSignInObserver(this, callback));
    }

    private Account signedIn(Server server, Account account) throws MessagingException {
        connect(server, account);
        onSignedIn();
        return account;
    }

    /**
     * Runs on the io thread right after a sign-in, before the callback hears of it.
     */
    protected void onSignedIn() {
    }

    /**
     * true while the signed-in session still reaches the server; false asks for a new sign-in.
     */
    public void checkAccount(ApiCallback<Boolean> callback) {
        run(this::isSignedIn, callback::onSuccess, e -> callback.onSuccess(false));
    }

    /**
     * The signed-in account with its folders read again from the server.
     */
    public void fetchAccount(ApiCallback<Account> callback) {
        run(this::refreshedAccount, callback::onSuccess, e -> callback.onFailure(error("fetch account", e)));
    }

    private Account refreshedAccount() throws MessagingException {
        if (account == null) {
            throw new MessagingException(NOT_CONNECTED);
        }
        fillFolders(account);
        return account;
    }

    /**
     * Reads the folders again, then tells whether that worked.
     */
    public void syncFolders(Consumer<Boolean> onDone, boolean closeStore) {
        run(() -> {
            refreshedAccount();
            if (closeStore) closeStore();
            return true;
        }, onDone, e -> onDone.accept(false));
    }

    /**
     * Stops the server calls under way; their callbacks are not called.
     */
    public void stopSync() {
        getDisposables(this).clear();
    }

    //endregion

    //region mail lists

    static List<Email> sorted(List<Email> emails, Comparator<Email> comparator) {
        Collections.sort(emails, comparator);
        return emails;
    }

    /**
     * Server search in one folder: query in from / to / subject (the fields switched on), only
     * unread / flagged / with attachments when asked; newest first.
     */
    public void searchEmails(String folderName, String query, boolean inFrom, boolean inTo, boolean inSubject,
                             boolean unreadOnly, boolean flaggedOnly, boolean withAttachments,
                             Account account, ApiCallback<List<Email>> callback) {
        run(() -> sorted(search(folderName, query, inFrom, inTo, inSubject, unreadOnly, flaggedOnly,
                        withAttachments), new SearchEmailDateComparator(this)),
                callback::onSuccess, e -> callback.onFailure(error("search email", e)));
    }

    public void getUnreadEmails(String folderName, Account account, ApiCallback<List<Email>> callback) {
        run(() -> sorted(search(folderName, null, false, false, false, true, false, false),
                        new UnreadEmailDateComparator(this)),
                callback::onSuccess, e -> callback.onFailure(error("get email", e)));
    }

    public void getFlaggedEmails(String folderName, Account account, ApiCallback<List<Email>> callback) {
        run(() -> sorted(search(folderName, null, false, false, false, false, true, false),
                        new FlaggedEmailDateComparator(this)),
                callback::onSuccess, e -> callback.onFailure(error("get email", e)));
    }

    /**
     * Mails with attachments start..end (inclusive, newest first) of a folder.
     */
    public void getEmailsWithAttachments(String folderName, int start, int end, Account account,
                                         ApiCallback<List<Email>> callback) {
        run(() -> {
            List<Email> emails = sorted(search(folderName, null, false, false, false, false, false, true),
                    new AttachmentEmailDateComparator(this));
            return new ArrayList<>(emails.subList(Math.min(start, emails.size()), Math.min(end + 1, emails.size())));
        }, callback::onSuccess, e -> callback.onFailure(error("get email", e)));
    }

    //endregion

    //region changes on the server

    /**
     * Sets read / unread and flagged on the server as each mail holds them.
     */
    public void syncEmailFlagsOnServer(List<Email> emails, ApiCallback<List<Email>> callback) {
        run(() -> {
            setFlags(emails);
            return emails;
        }, callback::onSuccess, e -> callback.onError(emails, error("update flags", e)));
    }

    public void updateEmailFlagOnServer(Email email, ApiCallback<Email> callback) {
        run(() -> {
            setFlags(Collections.singletonList(email));
            return email;
        }, callback::onSuccess, e -> callback.onError(email, error("mask message", e)));
    }

    public void moveEmail(Email email, String toFolder, String fromFolder, ApiCallback<Email> callback) {
        run(() -> {
            move(Collections.singletonList(email.emailId), fromFolder, toFolder);
            return email;
        }, callback::onSuccess, e -> callback.onError(email, error("move email", e)));
    }

    /**
     * Deletes mails on the server: for good from the trash, into the trash from other folders.
     */
    void deleteOnServer(List<Email> emails) throws MessagingException {
        Map<String, List<String>> byFolder = new LinkedHashMap<>();
        for (Email email : emails) {
            if (!byFolder.containsKey(email.folderName)) byFolder.put(email.folderName, new ArrayList<>());
            byFolder.get(email.folderName).add(email.emailId);
        }
        for (Map.Entry<String, List<String>> entry : byFolder.entrySet()) {
            if (entry.getKey().equals(account.getFolderNameTrash())) {
                delete(entry.getValue(), entry.getKey());
            } else {
                move(entry.getValue(), entry.getKey(), account.getFolderNameTrash());
            }
        }
    }

    static List<String> ids(List<Email> emails) {
        List<String> ids = new ArrayList<>();
        for (Email email : emails) ids.add(email.emailId);
        return ids;
    }

    public void createFolderOnServer(String folderName, ApiCallback<String> callback) {
        run(() -> {
            createFolder(folderName);
            return folderName;
        }, callback::onSuccess, e -> callback.onFailure(error("create folder", e)));
    }

    public void renameFolder(String oldName, String newName, ApiCallback<String> callback) {
        run(() -> {
            renameFolder(oldName, newName);
            return newName;
        }, callback::onSuccess, e -> callback.onFailure(error("rename folder", e)));
    }

    public void deleteFolderFromServer(String folderName, ApiCallback<String> callback) {
        run(() -> {
            deleteFolder(folderName);
            return folderName;
        }, callback::onSuccess, e -> callback.onFailure(error("delete folder", e)));
    }

    //endregion

    //region attachments

    private static File attachmentDir() {
        return new File(BaseApplication.getInstance().getFilesDir(), "attachments");
    }

    /**
     * Downloads one attachment to a file, with progress; cancelDownload stops it.
     */
    public void downloadAttachment(Email email, EmailAttachmentFile file, AttachmentCallback<EmailAttachmentFile> callback) {
        fetchAttachment(email, file, callback, "download attachment");
    }

    /**
     * Saves an inline part (an image the body shows) to a file.
     */
    public void saveAttachment(Email email, EmailAttachmentFile file, AttachmentCallback<EmailAttachmentFile> callback) {
        fetchAttachment(email, file, callback, "mask message");
    }

    private void fetchAttachment(Email email, EmailAttachmentFile file, AttachmentCallback<EmailAttachmentFile> callback,
                                 String action) {
        AtomicBoolean cancelled = new AtomicBoolean();
        downloads.put(file.id, cancelled);
        callback.onStart();
        run(() -> {
            File saved = downloadAttachment(email.folderName, email.emailId, file, attachmentDir(), cancelled,
                    percent -> AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onProgress(percent)));
            file.setPathDownloaded(saved.getAbsolutePath());
            return file;
        }, result -> {
            downloads.remove(file.id);
            callback.onSuccess(result);
        }, e -> {
            downloads.remove(file.id);
            if (!cancelled.get()) callback.onFailure(error(action, e));
        });
    }

    /**
     * Downloads attachments of mails of one folder; each attachment id made by this layer without
     * a Content-ID names its mail (emailId#n).
     */
    public void downloadAttachments(String accountEmail, String folderName, List<EmailAttachmentFile> files,
                                    AttachmentCallback<List<EmailAttachmentFile>> callback) {
        callback.onStart();
        run(() -> {
            AtomicBoolean notCancelled = new AtomicBoolean();
            for (int i = 0; i < files.size(); i++) {
                EmailAttachmentFile file = files.get(i);
                String emailId = file.id.substring(0, Math.max(file.id.lastIndexOf('#'), 0));
                File saved = downloadAttachment(folderName, emailId, file, attachmentDir(), notCancelled, percent -> {
                });
                file.setPathDownloaded(saved.getAbsolutePath());
                int done = (i + 1) * 100 / files.size();
                AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onProgress(done));
            }
            return files;
        }, callback::onSuccess, e -> callback.onFailure(error("download attachment", e)));
    }

    /**
     * Stops a running download of this attachment and removes its partial file; its callback
     * hears no more.
     */
    public void cancelDownload(EmailAttachmentFile file) {
        AtomicBoolean cancelled = downloads.remove(file.id);
        if (cancelled != null) cancelled.set(true);
    }

    //endregion

    //region sending

    /**
     * Sends a mail (to, cc, bcc, subject, HTML body, attachFiles / inlineFiles from their local
     * paths) through SMTP; the callback gets the copy kept in the sent folder.
     */
    public void sendEmail(Email email, ApiCallback<Email> callback) {
        run(() -> send(email), callback::onSuccess, e -> callback.onError(email, error("send email", e)));
    }

    /**
     * Saves a mail in the drafts folder (replacing the draft it was opened from).
     */
    public void saveDraft(Email email, ApiCallback<Email> callback) {
        run(() -> saveDraft(email), callback::onSuccess, e -> callback.onError(email, error("save draft", e)));
    }

    //endregion
}

/*
 * Stand-in for the outside mail servers (Gmail, Outlook, Yandex, any IMAP/SMTP host): a launcher
 * that hands on to GreenMail and serves IMAP and SMTP on loopback ports of this machine, with the
 * users and mails given on its command line or in a small file. The app's mail layer is pointed at
 * it by the system property "local.mail.server" (host:imapPort:smtpPort), which this launcher
 * prints once it listens.
 *
 * Command line (each option may repeat; --file reads the same options, one "key value" a line):
 *   --imap PORT            IMAP port (default 3143, 0 = any free port)
 *   --smtp PORT            SMTP port (default 3025, 0 = any free port)
 *   --user EMAIL:PASSWORD  a mailbox; the login is the address, the password is also the OAuth
 *                          token the server accepts (SMTP XOAUTH2 / IMAP LOGIN)
 *   --mail TO|FROM|SUBJECT|BODY[|ATTACHMENT_PATH]   a mail put in TO's inbox (BODY starting with
 *                          '<' is HTML)
 *   --file PATH            a file of such lines, e.g. "user ann@mail.test:secret"
 * It stops cleanly on Ctrl-C / SIGTERM, or when "stop" is typed on its input.
 */
package mailserver;

import com.icegreen.greenmail.store.FolderException;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.activation.CommandMap;
import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.activation.MailcapCommandMap;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class LocalMailServer {

    public static final String HOST = "127.0.0.1";
    /** Folders every mailbox gets besides INBOX, as a usual IMAP account has them. */
    public static final String[] STANDARD_FOLDERS = {"Sent", "Drafts", "Junk", "Trash"};

    static {
        // The app's javax.mail (android-mail) lists its own handlers in a META-INF/mailcap that
        // jakarta.activation reads too; GreenMail's side is given its handlers first.
        MailcapCommandMap map = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        for (String type : new String[]{"text/plain", "text/html", "text/xml", "multipart/*", "message/rfc822"}) {
            String handler = type.equals("multipart/*") ? "multipart_mixed" : type.replace('/', '_');
            map.addMailcap(type + ";; x-java-content-handler=org.eclipse.angus.mail.handlers." + handler);
        }
    }

    private final GreenMail greenMail;

    private LocalMailServer(int imapPort, int smtpPort) {
        ServerSetup imap = new ServerSetup(imapPort, HOST, ServerSetup.PROTOCOL_IMAP);
        ServerSetup smtp = new ServerSetup(smtpPort, HOST, ServerSetup.PROTOCOL_SMTP);
        greenMail = new GreenMail(new ServerSetup[]{
                imapPort == 0 ? imap.dynamicPort() : imap,
                smtpPort == 0 ? smtp.dynamicPort() : smtp});
    }

    /** Starts IMAP and SMTP on loopback; a port of 0 takes any free port. */
    public static LocalMailServer start(int imapPort, int smtpPort) {
        LocalMailServer server = new LocalMailServer(imapPort, smtpPort);
        server.greenMail.start();
        return server;
    }

    public void stop() {
        greenMail.stop();
    }

    public int imapPort() {
        return greenMail.getImap().getPort();
    }

    public int smtpPort() {
        return greenMail.getSmtp().getPort();
    }

    /** The value of the "local.mail.server" setting that points the app at this server. */
    public String setting() {
        return HOST + ":" + imapPort() + ":" + smtpPort();
    }

    public GreenMail greenMail() {
        return greenMail;
    }

    /** Adds a mailbox (login = address) with INBOX and the standard folders. */
    public GreenMailUser addUser(String email, String password) throws FolderException {
        GreenMailUser user = greenMail.setUser(email, email, password);
        for (String folder : STANDARD_FOLDERS) {
            if (greenMail.getManagers().getImapHostManager().getFolder(user, folder) == null) {
                try {
                    greenMail.getManagers().getImapHostManager().createMailbox(user, folder);
                } catch (Exception e) {
                    throw new FolderException(e.getMessage());
                }
            }
        }
        return user;
    }

    /** Puts a mail in the inbox of {@code to}; a body starting with '<' is HTML. */
    public MimeMessage addMail(String to, String from, String subject, String body, File attachment)
            throws MessagingException, IOException {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress(from));
        message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());
        String type = body.startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
        if (attachment == null) {
            message.setContent(body, type);
        } else {
            MimeBodyPart text = new MimeBodyPart();
            text.setContent(body, type);
            MimeBodyPart file = new MimeBodyPart();
            file.setDataHandler(new DataHandler(new FileDataSource(attachment)));
            file.setFileName(attachment.getName());
            MimeMultipart multipart = new MimeMultipart();
            multipart.addBodyPart(text);
            multipart.addBodyPart(file);
            message.setContent(multipart);
        }
        message.saveChanges();
        GreenMailUser user = greenMail.getManagers().getUserManager().getUserByEmail(to);
        if (user == null) {
            throw new IllegalArgumentException("No mailbox " + to);
        }
        user.deliver(message);
        return message;
    }

    /** Applies one option ("user", "mail") as read from the command line or a file. */
    void apply(String key, String value) throws Exception {
        if ("user".equals(key)) {
            int colon = value.indexOf(':');
            addUser(value.substring(0, colon), value.substring(colon + 1));
        } else if ("mail".equals(key)) {
            String[] parts = value.split("\\|", 5);
            addMail(parts[0], parts[1], parts[2], parts[3], parts.length > 4 ? new File(parts[4]) : null);
        }
    }

    public static void main(String[] args) throws Exception {
        int imapPort = 3143;
        int smtpPort = 3025;
        List<String[]> options = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String key = args[i].replaceFirst("^--", "");
            if ("file".equals(key)) {
                for (String line : Files.readAllLines(new File(args[i + 1]).toPath(), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    int space = line.indexOf(' ');
                    options.add(new String[]{line.substring(0, space).replaceFirst("^--", ""), line.substring(space + 1).trim()});
                }
            } else {
                options.add(new String[]{key, args[i + 1]});
            }
        }
        List<String[]> content = new ArrayList<>();
        for (String[] option : options) {
            if ("imap".equals(option[0])) imapPort = Integer.parseInt(option[1]);
            else if ("smtp".equals(option[0])) smtpPort = Integer.parseInt(option[1]);
            else content.add(option);
        }
        LocalMailServer server = start(imapPort, smtpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        // Users first, so that mails find their mailboxes whatever the order given.
        for (String[] option : content) {
            if ("user".equals(option[0])) server.apply(option[0], option[1]);
        }
        for (String[] option : content) {
            if (!"user".equals(option[0])) server.apply(option[0], option[1]);
        }
        System.out.println("local.mail.server=" + server.setting());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if ("stop".equals(line.trim())) {
                System.exit(0);
            }
        }
        // Input closed (started in the background): serve until the process is stopped.
        Thread.currentThread().join();
    }
}

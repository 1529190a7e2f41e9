/*
 * Builds and sends a plain-text email over SMTP with JavaMail. The constructor fixes sender and
 * recipient and stores subject and bodies; setters may then override the address lists or the auth
 * flag before send(). send() sets up a Session, the sender, reply-to and recipients, adds headers
 * and hands the message to Transport. Address lists are comma-separated strings split with
 * StringTokenizer, and CC, BCC and reply-to are applied only when they are non-null and non-empty.
 * When authentication is on, the Session gets a nested Authenticator that supplies the account
 * name and password.
 */
package com.lanralia.app.solitari.web;

import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Encapsula l'invio di una mail
 */
public class MailService {

    private String from;

    /**
     * Comma-separated, e.g. "a@x,b@y" yields two TO addresses.
     */
    private String toList;

    private String subject;

    private String txtBody;

    private String htmlBody;

    private String ccList;

    private String bccList;

    private String replyToList;

    /**
     * Selects whether send() builds its Session with the authenticator.
     */
    private boolean authenticationRequired;

    /**
     * Costruttore; mittente e destinatari sono fissi
     * @param mailHost (non usato)
     * @param fromParam (non usato)
     * @param subjectParam (oggetto)
     * @param txtBodyParam (corpo del messaggio in formato testo)
     * @param htmlBodyParam (corpo del messaggio in formato html)
     */
    public MailService(String mailHost, String fromParam, String subjectParam, String txtBodyParam, String htmlBodyParam) {
        this.txtBody = txtBodyParam;
        this.htmlBody = htmlBodyParam;
        this.subject = subjectParam;
        this.from = "reports@mailer.example";
        this.toList = "reports@mailer.example";
        this.ccList = null;
        this.bccList = null;
        this.replyToList = null;
        this.authenticationRequired = true;
    }

    /**
     * Forces the flag back to true even after setAuthenticationRequired(false).
     */
    public void sendAuthenticated() throws Exception {
        this.authenticationRequired = true;
        this.send();
    }

    /**
     * Invio della mail
     * @throws Exception
     */
    public void send() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", "smtp.mailer.example");
        props.put("mail.user", this.from);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "25");
        props.put("mail.smtp.starttls.enable", "true");
        Session mailSession = null;
        if (authenticationRequired) {
            Authenticator auth = new SMTPAuthenticator();
            props.put("mail.smtp.auth","true");
            // getDefaultInstance keeps one Session for the whole process, so the properties and
            // authenticator of the first call stay in effect for later sends.
            mailSession = Session.getDefaultInstance(props, auth);
        }
        else {
            mailSession = Session.getDefaultInstance(props,null);
        }
        mailSession.setDebug(true);

        Message message = new MimeMessage(mailSession);
        // The two-argument InternetAddress adds a personal name and can throw on encoding; the
        // catch retries with the bare address.
        try {
            message.setFrom(new InternetAddress(this.from, this.from));
            // The sender is the default reply-to; a non-empty replyToList replaces it below.
            message.setReplyTo(new InternetAddress[] {new InternetAddress(this.from, this.from)});
        }
        catch (Exception e) {
            message.setFrom(new InternetAddress(this.from));
            message.setReplyTo(new InternetAddress[] {new InternetAddress(this.from)});
        }
        message.setSentDate(Calendar.getInstance().getTime());

        // countTokens sizes the array exactly before the loop; empty fields are skipped, so "a,,b"
        // gives 2 addresses. A null toList throws here.
        StringTokenizer tokens = new StringTokenizer(toList, ",");
        InternetAddress[] toAddress = new InternetAddress[tokens.countTokens()];
        int count = 0;
        while (tokens.hasMoreTokens()) {
            String tk = tokens.nextToken();
            // A malformed address throws AddressException and aborts the whole send.
            toAddress[count] = new InternetAddress(tk);
            count++;
        }
        message.setRecipients(Message.RecipientType.TO,toAddress);

        if (this.replyToList != null && ! "".equals(this.replyToList) ) {
            tokens = new StringTokenizer(replyToList, ",");
            InternetAddress[] replyToAddress = new InternetAddress[tokens.countTokens()];
            count = 0;
            while (tokens.hasMoreTokens()) {
                String tk = tokens.nextToken();
                replyToAddress[count] = new InternetAddress(tk);
                count ++;
            }
            message.setReplyTo(replyToAddress);
        }

        if (this.ccList != null && ! "".equals(this.ccList) ) {
            tokens = new StringTokenizer(ccList,",");
            InternetAddress[] ccAddress = new InternetAddress[tokens.countTokens()];
            count = 0;
            while (tokens.hasMoreTokens()) {
                String tk = tokens.nextToken();
                ccAddress[count] = new InternetAddress(tk);
                count++;
            }
            message.setRecipients(Message.RecipientType.CC,ccAddress);
        }

        if (this.bccList != null && ! "".equals(this.bccList) ) {
            tokens = new StringTokenizer(bccList,",");
            InternetAddress[] bccAddress = new InternetAddress[tokens.countTokens()];
            count = 0;
            while (tokens.hasMoreTokens()) {
                String tk = tokens.nextToken();
                bccAddress[count] = new InternetAddress(tk);
                count ++;
            }
            message.setRecipients(Message.RecipientType.BCC,bccAddress);
        }

        message.addHeader("X-Mailer", "Solitari");
        message.addHeader("Precedence", "bulk");
        message.setSubject(this.subject);

        // The body is set as text/plain from txtBody.
        message.setText(this.txtBody);
        // Opens the connection, sends and closes; any MessagingException propagates to the caller.
        Transport.send(message);
    }

    public String getToList() {
        return toList;
    }

    public void setToList(String toList) {
        this.toList = toList;
    }

    public String getCcList() {
        return ccList;
    }

    public void setCcList(String ccList) {
        this.ccList = ccList;
    }

    public String getBccList() {
        return bccList;
    }

    public void setBccList(String bccList) {
        this.bccList = bccList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTxtBody(String txtBody) {
        this.txtBody = txtBody;
    }

    public void setHtmlBody(String htmlBody) {
        this.htmlBody = htmlBody;
    }

    public String getReplyToList() {
        return replyToList;
    }

    public void setReplyToList(String replyToList) {
        this.replyToList = replyToList;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    /**
     * False makes send() build its Session without the authenticator.
     */
    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    /**
     * Called by JavaMail when the SMTP server asks for credentials.
     */
    private static class SMTPAuthenticator extends Authenticator {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            String username = "reports@mailer.example";
            String password = "SMTP_PASSWORD_PLACEHOLDER";
            return new PasswordAuthentication(username, password);
        }
    }
}

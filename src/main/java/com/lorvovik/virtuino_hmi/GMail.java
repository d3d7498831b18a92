/*
 * Sending takes two calls in order: createEmailMessage opens a session from the SMTP properties
 * set in the constructor and builds the HTML message, then sendEmail logs in with the sender's
 * address and password and sends that message to all its recipients. The session and message live
 * in fields between the two calls, so an instance must be built before it is sent.
 */
package com.lorvovik.virtuino_hmi;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

//___________________________________________________________________________________________________
// Builds an email from the user's account to the receivers and sends it over SMTP with STARTTLS.
// The SMTP host and port default to the mail provider's; the system properties mail.smtp.host and
// mail.smtp.port point them at another server.
public class GMail {
    /**
     * Read once when the class loads, so a later change to the system property reaches no
     * instance, old or new.
     */
    static String emailHost = System.getProperty("mail.smtp.host", "smtp.gmail.com");
    static String emailPort = System.getProperty("mail.smtp.port", "587");

    private final String fromEmail;
    private final String fromPassword;
    private final List<String> toEmailList;
    private final String emailSubject;
    private final String emailBody;

    private final Properties emailProperties;
    private Session mailSession;
    private MimeMessage emailMessage;

    public GMail(String fromEmail, String fromPassword, List<String> toEmailList, String emailSubject, String emailBody) {
        this.fromEmail = fromEmail;
        this.fromPassword = fromPassword;
        this.toEmailList = toEmailList;
        this.emailSubject = emailSubject;
        this.emailBody = emailBody;
        emailProperties = new Properties();
        emailProperties.put("mail.smtp.host", emailHost);
        emailProperties.put("mail.smtp.port", emailPort);
        emailProperties.put("mail.smtp.auth", "true");
        // Asks for an SMTP login and lets the session switch the connection to TLS with STARTTLS
        // when the server offers it.
        emailProperties.put("mail.smtp.starttls.enable", "true");
    }

    public MimeMessage createEmailMessage() throws AddressException, MessagingException, UnsupportedEncodingException {
        // No Authenticator is given; the login happens in sendEmail through transport.connect
        // instead.
        mailSession = Session.getInstance(emailProperties, null);
        emailMessage = new MimeMessage(mailSession);
        // The sender's address doubles as its display name.
        emailMessage.setFrom(new InternetAddress(fromEmail, fromEmail));
        for (String toEmail : toEmailList) {
            // Each address is parsed here; a malformed one throws AddressException and no message
            // is returned.
            emailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(toEmail));
        }
        emailMessage.setSubject(emailSubject);
        emailMessage.setContent(emailBody, "text/html; charset=utf-8");
        return emailMessage;
    }

    public void sendEmail() throws MessagingException {
        // Needs the session made in createEmailMessage; before that call mailSession is still
        // null.
        Transport transport = mailSession.getTransport("smtp");
        // Only host, user and password are passed; the port comes from the session's
        // mail.smtp.port property.
        transport.connect(emailHost, fromEmail, fromPassword);
        try {
            transport.sendMessage(emailMessage, emailMessage.getAllRecipients());
        } finally {
            transport.close();
        }
    }
}

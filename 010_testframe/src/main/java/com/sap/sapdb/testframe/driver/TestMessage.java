package com.sap.sapdb.testframe.driver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
Helper class preparing non interactive messages which are to be send
per SMTP protocol and valid Email.
Multiple recipients and attachements are supported.
*/
public class TestMessage {
    
    /**
     * Used whenever mSmtpHost is null. Setting the host back to null restores this value.
     */
    private static final String DEFAULT_SMTP_HOST = "mail.testframe.example";
    private static final String DEFAULT_EMAIL_DOMAIN = "testframe.example";
    
    private static final String DEFAULT_SENDER = "TestingSAPDB";
    private static final String DEFAULT_SUBJECT = "Error in SAP DB test";
    /**
     * Each character here is a separate delimiter, so "a;b,c" yields the three recipients a, b and
     * c.
     */
    private static final String RECIPIENTS_DELIMITERS = ":;,";
    /**
     * This map is static and shared by all instances. Every constructor call adds the zip mapping
     * to this same map again.
     */
    private static MimetypesFileTypeMap mftp = new MimetypesFileTypeMap();
    
    private ArrayList mRecipientList;
    private StringBuffer mMailText = null;
    private String mEmailDomain;
    private String mSmtpHost;
    /**
     * Null for the SMTP port of JavaMail's default (25).
     */
    private String mSmtpPort;
    private String mSender;
    private String mSubject;
    
    /**
        Create a new message object with no recipient.
     */
    public TestMessage() {
        // define additional file types
        mftp.addMimeTypes("application/x-zip-compressed zip ZIP");
        // The initial capacity of 8192 chars is not a limit. The buffer grows beyond it as needed.
        mMailText = new StringBuffer(8192);
    }
    
    /**
        Append a line of text to the message text.
     */
    public void addLine(String pText) {
        // Every line ends with '\n', so addLine("ab") adds 3 chars to getSize.
        mMailText.append(pText);
        mMailText.append('\n');
    }
    
    /**
        Return the size of the message text.
     */
    public int getSize() {
        // Counts chars, including the '\n' added after each line, not encoded bytes.
        return mMailText.length();
    }
    
    /**
        Add one or more recipients. Parameter pRecipient might
        contain more than one recipient delimited by ':', ';' or ','.
        It is assumed that the recipient is an email address if
        at least one '@' is contained (e.g. "first.last@domain").
        No check is done if this emailaddress follows
        RFC 822 rules. If no '@' is found, it is assumed that this
        is a list of first names and last names (e.g. "First Last")
        from which an email address is constructed (e.g. "first.last@domain").
        No check is done whether this email address is valid.
     */
    void addRecipient(String pRecipient) {
        // The list is created lazily and stays null until the first addRecipient call.
        if (mRecipientList == null) {
            mRecipientList = new ArrayList();
        }
        // check if recipient list is delimited
        char[] delims = RECIPIENTS_DELIMITERS.toCharArray();
        // Any one delimiter triggers a split on all three delimiters. The tokens passed to the
        // recursive calls contain no delimiters, so the recursion goes only one level deep.
        // StringTokenizer skips empty tokens, so "a;;b" yields two recipients.
        for (int i=0; i<delims.length; i++) {
            if (pRecipient.indexOf(delims[i]) != -1) {
                StringTokenizer st = new StringTokenizer(pRecipient,RECIPIENTS_DELIMITERS,false);
                while (st.hasMoreTokens()) {
                    // recursively add all recipient tokens
                    addRecipient(st.nextToken().trim());
                }
                // recipient list was separated into single recipient
                // -> return from original call
                return;
            }
        }
        // check if recipient contains an '@' which indicates that this is an
        // email address.
        if (pRecipient.indexOf("@") == -1) {
            // no email address -> construct the email name
            // tokenize the given name and separate them by dots.
            // e.g. "First Middle Last" will be first.middle.last@<domain>
            StringTokenizer st = new StringTokenizer(pRecipient," ",false);
            StringBuffer sb = new StringBuffer();
            int tokenCounter = 0;
            while(st.hasMoreTokens()) {
                // The dot goes only between tokens, never before the first one.
                if (tokenCounter>0) {
                    sb.append(".");
                    sb.append(st.nextToken().toLowerCase());
                } else {
                    sb.append(st.nextToken().toLowerCase());
                }
                tokenCounter++;
            }
            // add domain (default domain unless set)
            sb.append("@");
            sb.append(this.getEmailDomain());
            String email = sb.toString();
            // no check if this email is valid possible
            try {
                // The personal name is empty. If the encoding exception occurs, this recipient is
                // not added and nothing is reported.
                mRecipientList.add(new InternetAddress(email,""));
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            // recipient is a valid email address
            // no check performed if it is a valid RFC 822 email address
            try {
                // The address is taken as given. Unlike constructed addresses, it is not
                // lowercased.
                mRecipientList.add(new InternetAddress(pRecipient,""));
            } catch (UnsupportedEncodingException e) {
            }
        }
    }
    
    /**
        Returns the mail domain of the email address.
     */
    private String getEmailDomain() {
        if (mEmailDomain == null) {
            return DEFAULT_EMAIL_DOMAIN;
        } else {
            return mEmailDomain;
        }
    }
    
    /**
     Returns the sender of the message.
     */
    private String getSender() {
        // Without setSender, the first recipient added becomes the sender, so the order of
        // addRecipient calls matters. With no recipients, the fallback is a name without '@'.
        if (mSender == null) {
            // default: the first recipients address
            if (mRecipientList != null && mRecipientList.size() > 0) {
                // This cast holds because addRecipient only ever stores InternetAddress objects.
                return ((InternetAddress)mRecipientList.get(0)).getAddress();
            } else {
                return DEFAULT_SENDER;
            }
        } else {
            return mSender;
        }
    }
    
    /**
        Returns the host of the SMTP service.
     */
    private String getSmtpHost() {
        if (mSmtpHost == null) {
            return DEFAULT_SMTP_HOST;
        } else {
            return mSmtpHost;
        }
    }
    
    /**
        Returns the subject of the message.
     */
    private String getSubject() {
        if (mSubject == null) {
            return DEFAULT_SUBJECT;
        } else {
            return mSubject;
        }
    }
    
    /**
        Sends the message to all recipients using the stored text without
        any attachement.
     */
    void send() {
        // getInstance creates a new session for each send, so the host and port set for this
        // message are the ones in effect.
        Properties props = new Properties();
        props.put("mail.smtp.host",getSmtpHost());
        if (mSmtpPort != null) {
            props.put("mail.smtp.port",mSmtpPort);
        }
        Session session = Session.getInstance(props,null);
        
        try {
            Message msg = new MimeMessage(session);
            
            InternetAddress from = new InternetAddress(getSender());
            msg.setFrom(from);
            // Precondition: addRecipient must have been called, because mRecipientList is null
            // until then.
            int numberOfRecipients = mRecipientList.size();
            InternetAddress[] to = new InternetAddress[numberOfRecipients];
            for (int i=0; i<numberOfRecipients; i++) {
                to[i] = (InternetAddress)mRecipientList.get(i);
            }
            msg.setRecipients(Message.RecipientType.TO,to);
            msg.setSubject(getSubject());
            
            // The whole text is sent as a single text/plain body, not as a multipart.
            msg.setContent(mMailText.toString(),"text/plain");
            Transport.send(msg);
        } catch (Exception me) {
            me.printStackTrace();
        }
    }
    
    /**
        Sends the message with the stored text and the given attachement to all
        recipients.
     */
    void send(TestMessageAttachement pAttachment) {
        Properties props = new Properties();
        props.put("mail.smtp.host",getSmtpHost());
        if (mSmtpPort != null) {
            props.put("mail.smtp.port",mSmtpPort);
        }
        Session session = Session.getInstance(props,null);
        
        try {
            Message msg = new MimeMessage(session);
            
            InternetAddress from = new InternetAddress(getSender());
            msg.setFrom(from);
            int numberOfRecipients = mRecipientList.size();
            InternetAddress[] to = new InternetAddress[numberOfRecipients];
            for (int i=0; i<numberOfRecipients; i++) {
                to[i] = (InternetAddress)mRecipientList.get(i);
            }
            msg.setRecipients(Message.RecipientType.TO,to);
            msg.setSubject(getSubject());
            
            // prepare the body text and create a MimeBodyPart for it
            MimeBodyPart mbp1 = new MimeBodyPart();
            // The text body is added first, so it comes before the attachment in the mail.
            mbp1.setText(mMailText.toString());
            
            // prepare the attached body part. Use a file as the DataHandler
            // if possible otherwise use the inline text.
            MimeBodyPart mbp2 = new MimeBodyPart();
            mbp2.setDescription(pAttachment.getTitle());
            // When a file is set, the content is never used.
            if (pAttachment.isFile()) {
                FileDataSource fds = new FileDataSource(pAttachment.getFile());
                // assign the mimetype to the attached body part so that the recipient
                // will get an icon for it.
                fds.setFileTypeMap(mftp);
                mbp2.setDataHandler(new DataHandler(fds));
            } else {
                mbp2.setText(pAttachment.getContent());
            }
            
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);
            mp.addBodyPart(mbp2);
            msg.setContent(mp);
            
            Transport.send(msg);
        } catch (Exception me) {
            me.printStackTrace();
        }
    }
    
    /**
        Sends the message with the stored text and the given list of attachements
        separated as body parts to all recipients.
     */
    void send(ArrayList pAttachmentList) {
        Properties props = new Properties();
        props.put("mail.smtp.host",getSmtpHost());
        if (mSmtpPort != null) {
            props.put("mail.smtp.port",mSmtpPort);
        }
        Session session = Session.getInstance(props,null);
        
        try {
            Message msg = new MimeMessage(session);
            
            InternetAddress from = new InternetAddress(getSender());
            msg.setFrom(from);
            int numberOfRecipients = mRecipientList.size();
            InternetAddress[] to = new InternetAddress[numberOfRecipients];
            for (int i=0; i<numberOfRecipients; i++) {
                to[i] = (InternetAddress)mRecipientList.get(i);
            }
            msg.setRecipients(Message.RecipientType.TO,to);
            msg.setSubject(getSubject());
            
            // The text body stays at index 0 and attachments follow in list order. An empty
            // attachment list gives a multipart that holds only the text.
            ArrayList MimeBodyPartList = new ArrayList();
            MimeBodyPart mbp = null;
            
            // prepare the body text and create a MimeBodyPart for it
            mbp = new MimeBodyPart();
            mbp.setText(mMailText.toString());
            MimeBodyPartList.add(mbp);
            
            ListIterator it = null;
            
            // build for each attachement of the attachment list a own body part.
            TestMessageAttachement attachement;
            it = pAttachmentList.listIterator();
            while (it.hasNext()) {
                // Every element must be a TestMessageAttachement. Otherwise the ClassCastException
                // is caught below and nothing is sent.
                attachement = (TestMessageAttachement)it.next();
                // prepare the attached body part. Use a file as the DataHandler
                // if possible otherwise use the inline text.
                mbp = new MimeBodyPart();
                mbp.setDescription(attachement.getTitle());
                if (attachement.isFile()) {
                    FileDataSource fds = new FileDataSource(attachement.getFile());
                    // assign the mimetype to the attached body part so that the recipient
                    // will get an icon for it.
                    fds.setFileTypeMap(mftp);
                    mbp.setDataHandler(new DataHandler(fds));
                } else {
                    mbp.setText(attachement.getContent());
                }
                MimeBodyPartList.add(mbp);
            }
            
            Multipart mp = new MimeMultipart();
            // iterate through the list of body parts and add each one to the multipart
            it = MimeBodyPartList.listIterator();
            while(it.hasNext()) {
                mp.addBodyPart((MimeBodyPart)it.next());
            }
            msg.setContent(mp);
            
            Transport.send(msg);
        } catch (Exception me) {
            me.printStackTrace();
        }
    }
    
    /**
     * Sets the emailDomain the mailAddress belongs to.
     *
     * @param newEmailDomain java.lang.String
     */
    public void setEmailDomain(String newEmailDomain) {
        mEmailDomain = newEmailDomain;
    }
    
    /**
     * Sets the senderMailAddress of this message.
     *
     * @param newSender java.lang.String
     */
    public void setSender(String newSender) {
        mSender = newSender;
    }
    
    /**
     * Sets the SMTP server host.
     *
     * @param newSmtpHost java.lang.String
     */
    public void setSmtpHost(String newSmtpHost) {
        mSmtpHost = newSmtpHost;
    }
    
    /**
     * Sets the port of the SMTP server, null for the default.
     *
     * @param newSmtpPort java.lang.String
     */
    public void setSmtpPort(String newSmtpPort) {
        mSmtpPort = newSmtpPort;
    }
    
    /**
     * Sets the subject of this message.
     * @param newSubject java.lang.String
     */
    public void setSubject(String newSubject) {
        mSubject = newSubject;
    }
}

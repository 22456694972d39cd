package com.sap.sapdb.testframe.driver;

import java.io.File;

/**
com.sap.sapdb.testframe.driver.TestMessageAttachement.java
Helper class representing one attachement of TestMessage.
*/
public class TestMessageAttachement {
    
    /** Holds value of property content. */
    private String mContent;
    /**
     * The title may stay null. It is passed as the part description.
     */
    private String mTitle = null;
    
    /** Holds value of property file. */
    private File mFile;
    
    /**
     * Everything is null, so isFile is false and getContent returns null.
     */
    public TestMessageAttachement() {
        mContent = null;
        mTitle = null;
        mFile = null;
    }
    
    /**
     * Text attachment: mFile stays null, so isFile is false.
     */
    public TestMessageAttachement(String pTitle, String pContent) {
        mTitle = pTitle;
        mContent = pContent;
    }
    
    /**
     * File attachment: mContent stays null.
     */
    public TestMessageAttachement(String pTitle, File pFile) {
        mTitle = pTitle;
        mFile = pFile;
    }
    
    /**
        Return the content which might be null.
     */
    String getContent() {
        return mContent;
    }
    
    /**
        Return the title(caption) of this attachement.
     */
    String getTitle() {
        return mTitle;
    }
    
    /**
        Set the content of this attachement. We assume that the content
        is plain text.
     */
    void setContent(String newContent) {
        // Clearing the file makes isFile false, so the setters keep content and file mutually
        // exclusive.
        mContent = newContent;
        mFile = null;
    }
    
    /**
        Set the title of this attachement. This could be either the title
        of a file or the title(caption) of a text.
     */
    void setTitle(String newTitle) {
        mTitle = newTitle;
    }
    
    /**
     * Return a String representation of this attachement.
     *
     */
    public String toString() {
        // Null fields print as "null", e.g. a title "log" with no content gives "log null".
        return new StringBuffer().append(mTitle).append(" ").append(mContent).toString();
    }
    
    /**
     * Return the content file of this attachement.
     * @return java.io.File the attached file
     *
     */
    public java.io.File getFile() {
        return mFile;
    }
    
    /**
     * Set the file of the attachement.
     * @param file java.io.File
     */
    public void setFile(java.io.File file) {
        mFile = file;
        mContent = null; // the file always overwrites the content
    }
    
    /**
     * Return true if a file is set to this attachement.
     * @return boolean
     *
     */
    boolean isFile() {
        // Only the file decides. When it is set, TestMessage sends the file and ignores the
        // content.
        if (mFile != null) {
            return true;
        } else {
            return false;
        }
    }
}

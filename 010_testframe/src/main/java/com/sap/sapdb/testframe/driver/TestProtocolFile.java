package com.sap.sapdb.testframe.driver;

import java.io.File;

/**
Protocol files used for storing testrunprotocols.
Holds the file, its version number and whether it was newly created.
*/
public class TestProtocolFile {
    
    /**
     * A plain holder: every field can be replaced, nothing is checked, and null is accepted.
     */
    private File mFile;
    /**
     * Kept as a String and never parsed as a number.
     */
    private String mFileVersionNumber;
    /**
     * The constructor always overwrites this initializer.
     */
    private boolean mNewlyCreated = false;
    
    public TestProtocolFile(File pFile, String pFileVersion, boolean pNewlyCreated){
        mFile = pFile;
        mFileVersionNumber = pFileVersion;
        mNewlyCreated = pNewlyCreated;
    }
    
    /**
     * @return Returns the mFile.
     */
    public File getFile() {
        return mFile;
    }
    /**
     * @return Returns the mFileVersionNumber.
     */
    public String getFileVersionNumber() {
        return mFileVersionNumber;
    }
    /**
     * @return Returns the mNewlyCreated.
     */
    public boolean isNewlyCreated() {
        return mNewlyCreated;
    }
    /**
     * @param newFile The mFile to set.
     */
    public void setFile(File newFile) {
        mFile = newFile;
    }
    /**
     * @param newFileVersionNumber The mFileVersionNumber to set.
     */
    public void setFileVersionNumber(String newFileVersionNumber) {
        mFileVersionNumber = newFileVersionNumber;
    }
    /**
     * @param newNewlyCreated The mNewlyCreated to set.
     */
    public void setNewlyCreated(boolean newNewlyCreated) {
        mNewlyCreated = newNewlyCreated;
    }
}

package com.sap.sapdb.testframe.testcase;

/**
 * This class allows easy access to test parameters. The file
 * has a key value pair per line. e.g.:
 *    parameter1 = value1
 *    parameter2 = value2 #comment
 * 
 * Key words:
 * - '=': That is the first character used as seperator.
 * - '#': This character and everything till the end of the line
 *   forms an optional remark
 * 
 * Hints:
 * - Empty lines are ignored.
 * - Lines without '=' are collected as unnamed parameters.
 * - Leading and tailing blanks in parameter names and values are
 *   ignored
 * - Invalid lines cause a TestParameterException
 */
public class TestParameter
{

    /**
     * Keys are stored trimmed and upper-cased, so lookups ignore case. Values are stored trimmed.
     */
    private java.util.HashMap mParameterMap        = new java.util.HashMap();
    /**
     * Holds lines without '=' in file order. Duplicates are kept.
     */
    private java.util.ArrayList mUnnamedParameterList   = new java.util.ArrayList();
    private String             mParamFilePath;
    private String             mParamFileName;

    /**
     * TestParameter constructor comment.
     */
    public TestParameter()
    {
        super();
    }

    /**
     * TestParameter constructor comment.
     */
    public TestParameter(String pParamFilePath, String pParamFileName) throws TestParameterException
    {
        this();
        mParamFilePath = pParamFilePath;
        mParamFileName = pParamFileName;
        // A missing file leaves both collections empty and throws nothing. Only a malformed line
        // makes this constructor throw.
        read();
    }

    /**
     * Get the boolean value of a test parameter.
     *
     */
    public boolean getBooleanParameter(String pParameterName) throws TestParameterException
    {
        // Only "true" in any case yields true. Any other value, such as "yes" or "1", yields
        // false.
        return Boolean.valueOf(getStringParameter(pParameterName).toLowerCase()).booleanValue();
    }

    /**
     * Get the char value of a test parameter.
     *
     */
    public char getCharParameter(String pParameterName) throws TestParameterException
    {
        // Values read from the file are never empty. An empty value given to setParameter makes
        // this throw StringIndexOutOfBoundsException.
        return getStringParameter(pParameterName).charAt(0);
    }
    
    /**
     * Get the float value of a test parameter.
     *
     */
    public float getFloatParameter(String pParameterName) throws TestParameterException, NumberFormatException
    {
        // The value is looked up again only to build the message. A missing parameter throws
        // TestParameterException from inside the try, and the catch does not handle it. The int
        // and long getters work the same way.
        try {
             return Float.parseFloat(getStringParameter(pParameterName));   
        }catch ( NumberFormatException e ) {
            throw new NumberFormatException("Parameter: "+ pParameterName + ". Can not cast " + getStringParameter(pParameterName) + " to float");
        }
    }

    /**
     * Get the int value of a test parameter.
     *
     */
    public int getIntParameter(String pParameterName) throws TestParameterException, NumberFormatException
    {
         try {
             return Integer.parseInt(getStringParameter(pParameterName));   
        }catch ( NumberFormatException e ) {
            throw new NumberFormatException("Parameter: "+ pParameterName + ". Can not cast " + getStringParameter(pParameterName) + " to int");
        }
    }

    /**
     * Get the long value of a test parameter.
     *
     */
    public long getLongParameter(String pParameterName) throws TestParameterException, NumberFormatException
    {
        try {
            return Long.parseLong(getStringParameter(pParameterName));   
       }catch ( NumberFormatException e ) {
           throw new NumberFormatException("Parameter: "+ pParameterName + ". Can not cast " + getStringParameter(pParameterName) + " to long");
       }
    }

    /**
     * Returns all parameters.
     *
     */
    public String getParametersAsString()
    {
        // Output starts with a line separator, then one KEY=value line per entry in HashMap
        // iteration order, which is unspecified.
        java.util.Iterator it = mParameterMap.entrySet().iterator();
        StringBuffer sb = new StringBuffer();
        sb.append(System.getProperty("line.separator"));
        while (it.hasNext())
                sb.append(it.next().toString() + System.getProperty("line.separator"));
        return sb.toString();
    }

    /**
     * Get the string value of a test parameter.
     *
     */
    public String getStringParameter(String pParameterName) throws TestParameterException
    {
        if (pParameterName == null)
            throw new TestParameterException("Unknown test parameter: Null");
        String lString = (String) mParameterMap.get(pParameterName.trim().toUpperCase());
        if (lString == null)
            throw new TestParameterException("Unknown test parameter: "+ pParameterName.trim().toUpperCase());
        return lString;
    }
    
    public String getParameterFileLocation(){
      // Returns null when no file name was given or when the joined path does not exist.
      if (mParamFileName != null) {
        if (new java.io.File(
            mParamFilePath + System.getProperty("file.separator") + mParamFileName).exists())
          return mParamFilePath + System.getProperty("file.separator") + mParamFileName;
        else
          return null;
      }      
      else
        return null;
    }
    
    public java.util.ArrayList getUnnamedParameterList() 
    {
    	// Returns null rather than an empty list. Otherwise it returns the internal list itself,
    	// so changes made by the caller affect this object.
    	if(mUnnamedParameterList.isEmpty())
    		return null;
    	else
    		return mUnnamedParameterList;
    }
    
    public java.util.HashMap getParameterList(){
    	// Same null-for-empty rule. A non-empty result is the live internal map.
    	if(mParameterMap.isEmpty())
    		return null;
    	else
    		return mParameterMap;
    }
    /**
     * Test code
     */
    public static void main(String arg[])
    {
        // Only TestParameterException is caught. A NumberFormatException from a numeric lookup
        // ends main.
        try {
            TestParameter tp = new TestParameter("C:\\Temp\\", "TestPara.par");
            String s = tp.getStringParameter("TestSTRING");
            int i = tp.getIntParameter("testint");
            char c = tp.getCharParameter("Testchar");
	        long l = tp.getLongParameter("testlong");
            boolean b = tp.getBooleanParameter("Testbool");
            float f = tp.getFloatParameter("testfloat");
            System.out.println(s+i+c+l+b+f);
        } catch (TestParameterException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Private method to read the parameter file
     *
     * @return boolean
     */
    private synchronized boolean read() throws TestParameterException
    {
        java.io.BufferedReader in = null;
        String               lLine;
        java.util.StringTokenizer    lST;
        
        String               lFileName = mParamFilePath  + System.getProperty("file.separator") + mParamFileName;
        String               lKey      = null;
        String               lData     = null;
        // A second call never rereads or merges. It returns false once any parameter is set.
        if (!mParameterMap.isEmpty())
            return false;
        try {
            in = new java.io.BufferedReader(new java.io.FileReader(lFileName));
            while ((lLine = in.readLine()) != null) {
                
                // The remark is cut before trimming and before the '=' check. So '#' can never be
                // part of a value, and a line holding only a remark counts as empty.
                if (lLine.indexOf("#") >= 0)  // ignore everything after '#'
                    lLine = lLine.substring(0, lLine.indexOf("#"));
                lLine = lLine.trim();
                if (lLine.length() > 0) {
                	 
                	 if( lLine.indexOf("=") == -1 ){
                		mUnnamedParameterList.add(lLine);	 
                	 }else {
                		// Spaces are not separators, so they stay inside tokens and are trimmed
                		// off afterwards. With "a = b = c" the key is A, the value is b, and the
                		// rest is dropped.
                		lST   = new java.util.StringTokenizer(lLine, "\t\n\r\f=");
    				    // Reset for each line so the syntax error message names the key of the
    				    // failing line.
    				    lKey  = null;
    				    lData = null;
    				    if (lST.hasMoreTokens())      // the key
    				        lKey  = lST.nextToken().toUpperCase().trim();
    				    // Throws NoSuchElementException when the line has no second token, e.g.
    				    // "key=" or "=value". The generic catch below turns this into a
    				    // TestParameterException.
    				    lData = lST.nextToken().trim();  // the data
    				    if (lKey != null && lData != null)
    				        setParameter(lKey, lData);
                	 }
                }
            }
            return true;
        } catch (java.io.FileNotFoundException fe) {
            // A missing file is not an error here. The caller just sees empty collections.
            return false;
        } catch (java.io.IOException e) {
            System.out.println(e.getClass() + " " + e.getMessage());
            return false;
        } catch (Exception e) {
            throw new TestParameterException("Invalid parameter file syntax" + " - Parameter: " + lKey);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ce) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * Sets a new parameter value.
     *
     */
    public synchronized void setParameter(String pParameterName, String pParameterValue)
    {
        // Uses the same normalization as getStringParameter, so stored keys match lookups. Null
        // arguments cause a NullPointerException.
        mParameterMap.put(pParameterName.trim().toUpperCase(), pParameterValue.trim());
    }
}

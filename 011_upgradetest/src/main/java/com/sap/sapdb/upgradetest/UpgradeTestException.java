package com.sap.sapdb.upgradetest;

public class UpgradeTestException extends Exception {
   
   /**
    * Fixed so that serialized instances stay compatible.
    */
   static final long serialVersionUID = 1438201977376196175L;

   /**
    * The message is kept here, not in Exception, and getMessage returns this field.
    */
   protected String    msg;

   /**
    * False unless set through the constructor or the setter.
    */
   public boolean needsCleanup = false;

   public boolean needsCleanup() {
       return needsCleanup;
   }
   public void setNeedsCleanup(boolean b) {
       needsCleanup = b;
   }
   /**
    * Not passed to Exception as the cause. Read it through getNestedException.
    */
   protected Exception nestedException;

   public Exception getNestedException() {
      return nestedException;
   }

   /** Creates new UpgradeTestException without message. */

   public UpgradeTestException() {}
   /**
    * Creates new UpgradeTestException with message
    * @param aMessage message
    */
   public UpgradeTestException(String aMessage) {      
      msg = aMessage;
   }
   /**
    * Creates new UpgradeTestException with message and exception
    * @param aMessage message
    * @param nestedEx exception
    */
   public UpgradeTestException(String aMessage, Exception nestedEx) {
      msg = aMessage;
      nestedException = nestedEx;
   }
   /**
    * Creates new UpgradeTestException with message, exception and cleanup indicator
    * @param aMessage message
    * @param nestedEx exception
    * @param b whether a cleanup is needed
    */
   public UpgradeTestException(String aMessage, Exception nestedEx, boolean b) {
      msg             = aMessage;
      nestedException = nestedEx;
      needsCleanup    = b;

   }
   /* Dumps name of class and message */ 
   
   public final String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(super.toString()).append("->")
      .append(this.getClass()).append(": ").append(msg);
      return sb.toString();
   }
   /**
      Returns printable message of exception
      @return exception message
   */
   public final String getMessage() {
      return msg;
   }
}

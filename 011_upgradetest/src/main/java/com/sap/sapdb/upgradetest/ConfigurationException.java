package com.sap.sapdb.upgradetest;

/**
 * A configuration or installation step could not be carried out. Being an UpgradeTestException,
 * it carries the nested exception and the cleanup indicator of its parent.
 */
public class ConfigurationException extends UpgradeTestException {

   static final long serialVersionUID = 1L;

   public ConfigurationException(String aMessage) {
      super(aMessage);
   }

   public ConfigurationException(String aMessage, Exception nestedEx, boolean needsCleanup) {
      super(aMessage, nestedEx, needsCleanup);
   }
}

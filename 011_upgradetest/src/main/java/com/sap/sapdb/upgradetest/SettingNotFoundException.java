package com.sap.sapdb.upgradetest;

/**
 * A setting asked for is not configured.
 */
public class SettingNotFoundException extends ConfigurationException {

   static final long serialVersionUID = 1L;

   public SettingNotFoundException(String aMessage) {
      super(aMessage);
   }
}

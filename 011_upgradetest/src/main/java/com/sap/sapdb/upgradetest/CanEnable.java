package com.sap.sapdb.upgradetest;

/**
 * This interface is used by the <code>InstallerThread</code>
 * ( {@link com.sap.sapdb.upgradetest.InstallerThread} ) to set the internal state of the
 * <code>Component</code> ( {@link java.awt.Component} )
 * implementing this interface when the thread goes in and out of wait-state. Some components
 * could choose to implement this, in order not to be able to do any changes while the loading
 * thread is running.
 * @see com.sap.sapdb.upgradetest.InstallerThread
 * @see java.awt.Component
 */
public interface CanEnable {
  /**
   * Called by the installer thread to switch this component on or off as the thread enters and
   * leaves its wait state.
   */
  void setEnabled(boolean enabled);
  /**
   * When true, the component wants to be disabled while the installer thread is running.
   */
  boolean blockWhileRunning();
  boolean needsVersion();
  boolean needsUnix();
}

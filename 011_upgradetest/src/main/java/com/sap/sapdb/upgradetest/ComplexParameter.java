/*
 * Pairs an optional text with an optional file; getStringReprentation concatenates the text and
 * the file's canonical path, and a null part contributes nothing.
 */
package com.sap.sapdb.upgradetest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class ComplexParameter implements Serializable {
  
  static final long serialVersionUID = 7738674771864173446L;
  
  String astring;
  File afile;
  
  ComplexParameter( String text, File file) {
    this.astring = text;
    this.afile = file;
  }
  
  String getStringReprentation() throws IOException {
    return (astring != null ? astring : "") + (afile != null ? afile.getCanonicalPath() : "");
}
  
  private static void db( Object ob) {
    System.out.println( ob);
  }
  
}

/*
 * Carries an HTTP status code with the message; WebDAVCore throws it with the response code for
 * 3xx to 5xx replies, 500 for I/O failures and -1 for an unknown status.
 */
package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.rmi.RemoteException;

/**
 * WebDAV client exception thrown if some error condition occurs.
 *
 */
public class WebDAVException extends RemoteException {

      private final static long serialVersionUID = 24;

      private int statusCode = 0;


      public WebDAVException(int statusCode, String statusMessage ) {
          super( statusMessage );
          this.statusCode = statusCode;
      }



      public int getStatusCode() {
          return statusCode;

      }


     public String toString()
     {
         // Renders as "code: message", e.g. "404: Not Found".
         return new String( (new Integer(statusCode)).toString() + ": " + getMessage() );
     }


}

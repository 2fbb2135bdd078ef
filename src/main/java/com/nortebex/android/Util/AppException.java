/*
 * A checked exception that carries only a message.
 */
package com.nortebex.android.Util;

public class AppException extends Exception {
   public AppException(String message) {
      super(message);
   }
}

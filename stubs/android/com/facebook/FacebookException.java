/*
 * Stand-in for Facebook's SDK (sharing; not served): an error that a share ended in.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

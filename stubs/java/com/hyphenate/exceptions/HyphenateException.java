/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.exceptions.HyphenateException): thrown by SDK calls
 * that fail, e.g. reading a message attribute that is not set.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}

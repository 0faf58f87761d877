/*
 * A checked exception that carries only an optional message, adding no state to Exception.
 */
package com.alrenix.publicnumber.exceptionmanager;

public class WJException extends Exception {

    private static final long serialVersionUID = 1L;

    public WJException() {
    }

    public WJException(String message) {
        super(message);
    }

}

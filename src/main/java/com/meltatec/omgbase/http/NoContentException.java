/*
 * A checked Throwable for a request that succeeded with the given status code but returned no
 * body.
 */
package com.meltatec.omgbase.http;

public class NoContentException extends Throwable {
    public NoContentException(int code) {
        super("The server has successfully fulfilled the request with the code (" +
                code + ") and that there is no " +
                " content to send in the response payload body.");
    }
}

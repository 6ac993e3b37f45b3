/*
 * Result of a server command: a success flag, a numeric error code and a message, held in public
 * fields with no accessors.
 */
package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;

public class CommandResponse implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;


    public int errorCode;
    public boolean success;
    public String message;

    public CommandResponse() {
        super();
    }


    @Override
    public String toString() {
        // For a freshly built instance this returns "success: false, errorCode: 0, message: null",
        // since the fields keep their default values.
        StringBuilder b = new StringBuilder();
        b.append("success: ").append(this.success);
        b.append(", errorCode: ").append(this.errorCode);
        b.append(", message: ").append(this.message);
        return b.toString();
    }
}

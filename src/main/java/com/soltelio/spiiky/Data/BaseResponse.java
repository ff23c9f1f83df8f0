/*
 * Plain serializable holder for a numeric result code and an error message.
 */
package com.soltelio.spiiky.Data;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public int result;
    public String error;
}

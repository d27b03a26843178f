/*
 * Source-retained annotation whose two String constants name the data kinds CONFIG and USER.
 */
package com.meltatec.omgbase.utils.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DataType {
    String CONFIG = "CONFIG";
    String USER = "USER";
}

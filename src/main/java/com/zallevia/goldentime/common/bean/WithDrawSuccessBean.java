/*
 * Holds a withdrawal response: a code, an error text and nested data.
 */
package com.zallevia.goldentime.common.bean;

public class WithDrawSuccessBean {

    public int code;
    public String error;
    public Data data;

    public class Data{
        public int success;
        public int record_id;
    }
}

/*
 * Deprecated holder of a single public int is_show, which is 0 until assigned.
 */
package com.zallevia.goldentime.common.bean;

@Deprecated
public class FaceBookShow {

    public int is_show;

}

/*
 * Holds one fixed string constant, public, static and not final.
 */
package com.zallevia.goldentime;

public class AppConstants {

    public static String key = "z1Eiz73rQ7SqJF-qU5_1qAECKzl3iPqSaBGYOoE1s0Agu5_8S6CU1W23eNQj";
}

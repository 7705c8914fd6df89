/*
 * Single-method contract for anything that can be dismissed on request.
 */
package com.zallevia.goldentime;

public interface Dismissible {
    void dismiss();
}

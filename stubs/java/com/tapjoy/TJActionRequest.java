// Stand-in for the Tapjoy SDK (not served here): purchase/reward action request passed to placement listeners (type only).
package com.tapjoy;

public interface TJActionRequest {
}

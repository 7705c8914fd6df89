// Stand-in for the CarouselView library (not served here): tap on the current page.
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}

/*
 * Hands out offers one at a time from the paged offer feed, caching each fetched page in a
 * SparseArray keyed by page number. A cursor made of currentPage and offerIndex marks the next
 * offer. nextOffer first serves from the cached current or following page; otherwise it advances
 * to the next page, wrapping to page 1 after the last page the feed reports, and fetches it.
 * Fetching page 1 clears the whole cache. The single shared instance keeps this cursor across
 * callers, and each call answers through NextOfferListener with one offer or with onNoMoreOffers.
 */
package com.zallevia.goldentime;

import android.util.SparseArray;

import com.zallevia.goldentime.common.bean.OfferBean;

public class OfferQueue {
    public interface NextOfferListener {
        void onNoMoreOffers();

        void onOfferLoaded(OfferBean.Offer nextOffer);
    }

    public interface PageLoadListener {
        void onPageStarted();

        void onPageFailed();

        void onPageLoaded(OfferBean offers);
    }

    private SparseArray<OfferBean> offersByPage = new SparseArray<>();
    /**
     * Index, within the current page's offers array, of the next offer to serve.
     */
    private int offerIndex = 0;
    /**
     * Page numbers start at 1, matching the page parameter sent to the feed.
     */
    private int currentPage = 1;

    private OfferQueue() {

    }

    public static OfferQueue getInstance() {
        return OfferQueueHolder.INSTANCE;
    }

    public void nextOffer(NextOfferListener listener) {
        // 1.try to get cached offer
        boolean cached = tryServeCachedOffer(listener);
        if (cached) {
            return;
        }

        // Reaching here with the current page cached means that page is used up and the next page
        // is not cached. Example: with 3 offers per page and pages = 2, the fourth call moves to
        // page 2 at index 0; once page 2 is used up, currentPage becomes 3, which exceeds 2, so it
        // wraps to 1.
        OfferBean current = offersByPage.get(currentPage);
        if (current != null) {
            currentPage = currentPage + 1;
            if (currentPage > current.pages) {
                currentPage = 1;
            }
            offerIndex = 0;
            loadNextPage(listener);
        } else {
            // The current page was never fetched (first call, or after a failed fetch), so the
            // cursor stays put and that page is requested.
            loadNextPage(listener);
        }
    }

    private void loadNextPage(NextOfferListener listener) {
        fetchPage(currentPage, new PageLoadListener() {
            @Override
            public void onPageStarted() {

            }

            @Override
            public void onPageFailed() {
                if (listener != null) {
                    listener.onNoMoreOffers();
                }
            }

            @Override
            public void onPageLoaded(OfferBean offers) {
                // The cursor index from before the fetch is reused; if the fresh page holds no
                // offer at that index, the caller hears that none are left.
                if (offers == null || offers.offers == null || offers.offers.length <= offerIndex) {
                    if (listener != null) {
                        listener.onNoMoreOffers();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onOfferLoaded(offers.offers[offerIndex]);
                    // Here the index advances only when a listener received the offer, whereas the
                    // cached path advances regardless.
                    offerIndex++;
                }
            }
        });
    }

    private boolean tryServeCachedOffer(NextOfferListener listener) {
        OfferBean current = offersByPage.get(currentPage);
        if (current != null) {
            // Serves the next offer of the current cached page and moves the cursor one step
            // forward.
            if (current.offers != null && current.offers.length > offerIndex) {
                if (listener != null) {
                    listener.onOfferLoaded(current.offers[offerIndex]);
                }
                offerIndex++;
                return true;
            }

            // The current page is used up; if the following page is already cached and non-empty,
            // its first offer is served and the cursor is left at index 1 of that page.
            int nextPage = currentPage+1;
            OfferBean nextPageOffers = offersByPage.get(nextPage);
            if (nextPageOffers != null) {
                if (nextPageOffers.offers != null && nextPageOffers.offers.length > 0) {
                    if (listener != null) {
                        listener.onOfferLoaded(nextPageOffers.offers[0]);
                    }
                    currentPage = nextPage;
                    offerIndex = 1;
                    return true;
                }
            }
        }
        // False when nothing cached fits the cursor, which tells nextOffer to fetch.
        return false;
    }

    private void fetchPage(int page, PageLoadListener listener) {
        if (listener != null) {
            listener.onPageStarted();
        }
        OfferClient.fetchOffers("YOUR_FYBER_APP_ID", "YOUR_FYBER_SECURITY_TOKEN",
                AdManager.getInstance().getUserId(), page, new OfferClient.OfferCallback() {
                    @Override
                    public void onLoaded(OfferBean bean) {
                        // Pages failing the bean's own validity check are not cached and count as
                        // a failed load.
                        if (bean.isValid()) {
                            // reload
                            if (page == 1) {
                                // Page 1 starts a fresh pass over the feed, so pages cached from
                                // the earlier pass are dropped before it is stored.
                                offersByPage.clear();
                            }
                            offersByPage.put(page, bean);
                            if (listener != null) {
                                listener.onPageLoaded(bean);
                            }
                        } else {
                            if (listener != null) {
                                listener.onPageFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (listener != null) {
                            listener.onPageFailed();
                        }
                    }
                });
    }

    static class OfferQueueHolder {
        /**
         * Created when the holder class is first used, which is the first getInstance call.
         */
        private static OfferQueue INSTANCE = new OfferQueue();
    }
}

/*
 * Fans out ConfigBean updates to every registered listener, in the order they were added.
 * Registration goes through a synchronized list.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.common.bean.ConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConfigUpdateDispatcher {

    private final List<Listener> listeners =
            Collections.synchronizedList(new ArrayList<Listener>());

    public interface Listener {
        void onEvent(ConfigBean configUpdate);
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    public void notifyListeners(ConfigBean configUpdate) {
        // Iterating a copy lets a listener add or remove listeners during dispatch without
        // breaking the loop. Those changes take effect only from the next call.
        Iterator<Listener> iterator = (new ArrayList<Listener>(this.listeners)).iterator();

        while(iterator.hasNext()) {
            Listener listener = iterator.next();
            listener.onEvent(configUpdate);
        }

    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }
}

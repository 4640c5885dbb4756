/*
 * Stand-in for FancyShowCaseView's queue (a UI library that no registry serves): shows its views one
 * after the other, the next when the one before is dismissed.
 */
package me.toptas.fancyshowcase;

import java.util.LinkedList;
import java.util.Queue;

public class FancyShowCaseQueue {
    private final Queue<FancyShowCaseView> queue = new LinkedList<>();
    private FancyShowCaseView current;

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        queue.add(view);
        return this;
    }

    public void show() {
        if (current != null && current.isShowing()) {
            return;
        }
        current = queue.poll();
        if (current != null) {
            current.setOnDismiss(this::show);
            current.show();
        }
    }
}

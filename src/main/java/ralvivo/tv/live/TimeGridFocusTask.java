/*
 * Runnable that unblocks focus in the controller's date bar and focuses its fifth attached child.
 * When the bar is laid out from its first slot, that child is the offset-0 slot.
 */
package ralvivo.tv.live;

import android.view.View;
import android.view.ViewGroup;

import mn.ralvivo.tv.util.ViewUtil;

final class TimeGridFocusTask implements Runnable {
    final LiveEpgController  controller;

    TimeGridFocusTask(LiveEpgController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.timeGridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        View focus = controller.timeGridView.getChildAt(4);
        if (focus != null) {
            ViewUtil.requestFocusSafely(focus);
        }
    }
}

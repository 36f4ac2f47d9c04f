/*
 * Static helpers that run Runnables later through one shared Handler: post waits FRAME_DELAY_MS
 * (16 ms) and postDelayed waits the given delay. Each Runnable travels in a message tagged MSG_RUN
 * and is run by handleMessage.
 */
package com.rm.bus100.view;

import android.os.Handler;
import android.os.Message;

public class UiHandler {
    public static final int FRAME_DELAY_MS = 16;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first loads this
     * class, so that thread must have a Looper.
     */
    private static final Handler handler = new UiHandler.MessageCallbackHandler();

    private UiHandler() {
        throw new UnsupportedOperationException();
    }

    public static void post(Runnable runnable) {
        Message message = new Message();
        message.what = MSG_RUN;
        message.obj = runnable;
        handler.sendMessageDelayed(message, FRAME_DELAY_MS);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        Message message = new Message();
        message.what = MSG_RUN;
        message.obj = runnable;
        handler.sendMessageDelayed(message, delay);
    }

    private static class MessageCallbackHandler extends Handler {
        private MessageCallbackHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_RUN && message.obj != null) {
                ((Runnable) message.obj).run();
            }
        }
    }

    private static final int MSG_RUN = 1000;
}

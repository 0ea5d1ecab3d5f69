package com.raldator.intelligentrecorder.event;

/**
 * Immutable EventBus event: an int code such as RecordDone or BecomeVip plus an optional payload.
 * Subscribers compare getMessage to pick the events they handle.
 */
public class MessageEvent {
    //录音完成
    public static final int RecordDone = 888;
    public static final int BecomeVip = 999;
    //事件标志
    private final int message;
    //事件携带的对象,若没有可以为：null
    private final Object obj;

    public MessageEvent(int message, Object obj) {
        this.message = message;
        this.obj = obj;
    }

    public int getMessage() {
        return message;
    }

    public Object getObj() {
        return obj;
    }
}

// Stand-in for the Umeng push SDK's PushAgent: keeps a record of what it was given.
package com.umeng.message;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushAgent {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void register() {
        calls.add("register");
    }

    public void onAppStart() {
        calls.add("onAppStart");
    }
}

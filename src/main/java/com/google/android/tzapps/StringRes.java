package com.google.android.tzapps;

public final class StringRes {
    public static final int msg_offline = R.string.msg_offline;
    public static final int msg_server_error = R.string.msg_server_error;
    public static final int msg_success = R.string.msg_success;
}

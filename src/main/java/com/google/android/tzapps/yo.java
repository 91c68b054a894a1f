package com.google.android.tzapps;

/**
 * The callback of vo.U: a on failure, b on a response.
 */
public interface yo {
    void a(vo call, Throwable t);

    void b(vo call, bo2 response);
}

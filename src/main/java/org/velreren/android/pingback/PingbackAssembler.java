package org.velreren.android.pingback;

/**
 * Builds a pingback for a business key; recycle() hands the assembler back to its pool.
 */
public interface PingbackAssembler<T> {

    T assemble(String bizKey);

    void recycle();
}

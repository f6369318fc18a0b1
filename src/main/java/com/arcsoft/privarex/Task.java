/*
 * A Runnable that can also be prepared, cancelled and identified by tag and name.
 */
package com.arcsoft.privarex;

public interface Task extends Runnable {

    void prepare();

    void cancel();

    String getTag();

    String getName();
}

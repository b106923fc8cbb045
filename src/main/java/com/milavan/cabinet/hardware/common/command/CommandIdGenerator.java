/*
 * Hands out increasing positive int ids from one lazily created shared instance, and both methods
 * are synchronized.
 */
package com.milavan.cabinet.hardware.common.command;

public class CommandIdGenerator {

    private volatile int id = 1;

    private static CommandIdGenerator commandIdGenerator;

    public static synchronized CommandIdGenerator getInstance() {
        if (commandIdGenerator == null) {
            commandIdGenerator = new CommandIdGenerator();
        }
        return commandIdGenerator;
    }

    /**
     * The first call returns 2. After MAX_VALUE is returned, the counter resets so the next id is
     * 1, never 0 or negative.
     */
    public synchronized int getId() {
        if (id == Integer.MAX_VALUE) {
            id = 0;
        }
        return ++id;
    }
}

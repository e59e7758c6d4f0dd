package com.galnotra.sdk;

/**
 * Wraps a task and provides a name for easy identification.
 */
public abstract class NamedTask {

    /**
     * The field is public and mutable, and getName returns whatever value it currently holds.
     */
    public String name;

    /**
     * The constructor is private, so only classes nested in NamedTask can extend it.
     */
    private NamedTask(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public abstract void perform();
}

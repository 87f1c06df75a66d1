/*
 * Subclasses supply accepts and execute. TaskChain wires each task to the next through the
 * package-private following field, and setParam is likewise reserved to the package.
 */
package org.garnevio.android.library.task;

/**
 * One link of a TaskChain. The chain runs it only when it accepts its param; the param is set by
 * the previous task's next (or, for the first task, by a non-task added to the chain).
 */
public abstract class Task {

    private Object param = null;
    Task following = null;

    public abstract void execute();

    public abstract boolean accepts(Object object);

    public Object getParam() {
        return param;
    }

    void setParam(Object param) {
        this.param = param;
    }

    /**
     * Hands obj to the following task as its param. The chain runs that task afterwards.
     */
    public void next(Object obj) {
        // The last task has no following task, so next on it drops obj.
        if (following != null) {
            following.setParam(obj);
        }
    }
}

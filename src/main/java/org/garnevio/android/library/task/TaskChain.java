/*
 * Holds the tasks in a list plus one starting param; execute walks them once, front to back.
 */
package org.garnevio.android.library.task;

import java.util.ArrayList;
import java.util.List;

public class TaskChain {

    private List<Task> tasks = new ArrayList<Task>();
    private Object param = null;

    /**
     * Tasks are linked in the order added. Anything else becomes the first task's param.
     */
    public TaskChain add(Object object) {
        if (object instanceof Task) {
            Task task = (Task) object;
            if (!tasks.isEmpty()) {
                tasks.get(tasks.size() - 1).following = task;
            }
            tasks.add(task);
        } else {
            // Only the last non-task added is kept.
            param = object;
        }
        return this;
    }

    /**
     * Runs each task in order if it accepts its param. True only if every task ran.
     */
    public boolean execute() {
        boolean all = true;
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (i == 0) {
                // Only the first task's param is reset on each run. A later task keeps whatever
                // next last gave it, from this run or an earlier one, or null.
                task.setParam(param);
            }
            if (task.accepts(task.getParam())) {
                task.execute();
            } else {
                all = false;
            }
        }
        return all;
    }
}

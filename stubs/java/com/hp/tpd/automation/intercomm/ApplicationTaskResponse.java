// Stand-in for the console's task service: runs an operation at once and reports it as a task.
package com.hp.tpd.automation.intercomm;

import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.annotate.JsonProperty;

public class ApplicationTaskResponse {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /** A finished task. */
    public static class ApplicationTask {
        @JsonProperty
        private long id;
        @JsonProperty
        private String name;
        @JsonProperty
        private String state;
        @JsonProperty
        private String message;
    }

    private final ApplicationTask task = new ApplicationTask();
    private final URI taskURI;

    /** Runs the operation; its answer is the task's message, its exception marks the task failed. */
    public ApplicationTaskResponse(URI baseUri, String name, Callable<String> operation) {
        task.id = NEXT_ID.getAndIncrement();
        task.name = name;
        try {
            task.message = operation.call();
            task.state = "FINISHED";
        } catch (Exception e) {
            task.message = e.getMessage();
            task.state = "FAILED";
        }
        taskURI = baseUri.resolve("/automation/REST/taskservice/tasks/" + task.id);
    }

    public ApplicationTask getApplicationTask() {
        return task;
    }

    public URI getTaskURI() {
        return taskURI;
    }
}

/*
 * Two unrelated uses share the head and tail fields. Built with 2, the object is an empty linked
 * queue of QueueNode: append2 adds at the tail, poll removes from the head and take waits briefly
 * for a node. Built with the two-argument constructor, head and tail hold captured values that
 * onResultTask reads as an RPC client and a bundle, and sendPendingIntent as a location request
 * and pending intent.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public final class TaskQueue implements ResultContinuation, ClientCall {
    public Object head;
    public Object tail;

    public synchronized void append2(QueueNode node) {
        if (this.tail != null) {
            ((QueueNode) this.tail).next = node;
        } else if (this.head == null) {
            this.head = node;
            this.tail = node;
            // Wakes any thread waiting in take.
            notifyAll();
            return;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        this.tail = node;
        notifyAll();
    }

    public synchronized QueueNode poll() {
        Object obj;
        obj = this.head;
        if (obj != null) {
            Object obj2 = ((QueueNode) obj).next;
            this.head = obj2;
            if (obj2 == null) {
                // Removing the last node also clears tail, so both are null when empty.
                this.tail = null;
            }
        }
        return (QueueNode) obj;
    }

    public synchronized QueueNode take() throws InterruptedException {
        if (this.head == null) {
            // Waits once for at most 1000 ms, releasing the monitor so append2 can run; the result
            // is null if still empty.
            wait(1000);
        }
        return poll();
    }

    public TaskQueue(int i) {
        // Any value other than 2 fills head and tail with a list and three false flags, which the
        // queue methods cannot cast to QueueNode.
        if (i != 2) {
            this.head = new ArrayList<>();
            Boolean[] boolArr = new Boolean[3];
            Boolean boolValue = Boolean.FALSE;
            boolArr[0] = boolValue;
            boolArr[1] = boolValue;
            boolArr[2] = boolValue;
            this.tail = boolArr;
            return;
        }
    }

    public TaskQueue(Object obj, Parcelable parcelable) {
        this.head = obj;
        this.tail = parcelable;
    }

    @Override
    public Object onResultTask(ResultTask task) {
        MessengerRpc rpc = (MessengerRpc) this.head;
        Bundle bundle = (Bundle) this.tail;
        if (task.isSuccessful()) {
            Bundle result = (Bundle) task.getResult();
            // Only a successful result containing google.messenger triggers a resend of the
            // captured bundle, and the chained task is returned in place of the original.
            if (result != null && result.containsKey("google.messenger")) {
                task = rpc.send(bundle).continueWithTask(Runnable::run, CommonUtils.DEFAULT_CONTINUATION);
            }
        }
        return task;
    }

    @Override
    public void sendPendingIntent(ServiceApi.Client apiClient, Object obj) {
        InternalLocationRequest locationRequest = (InternalLocationRequest) this.head;
        PendingIntent pendingIntent = (PendingIntent) this.tail;
        ServiceClient client = (LocationClient) apiClient;
        TaskSource taskSource = (TaskSource) obj;
        TaskSourceCallback callback = new TaskSourceCallback(taskSource);
        LocationManagerService service = (LocationManagerService) client.getService();
        service.requestLocationUpdates(new LocationUpdateRequest(1,
                locationRequest,
                null,
                null,
                pendingIntent,
                callback,
                new StringBuilder(25).append("PendingIntent@").append(pendingIntent.hashCode()).toString()));
    }
}

/*
 * Handles the result of a room member query. On success with a list, the app's CallListener
 * filters the members, and members whose member-store availability check is false are kept.
 * Connection creation for them is then queued as a CreateConnectionsTask on WRManager's executor.
 * A failed query or a null list reports an error to the listener instead.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.model.User;
import com.welvodor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class QueryMembersHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final QueryMembersHandler INSTANCE = new QueryMembersHandler();

    @Override
    public Object invoke(Object success, Object members) {
        this.handleMembers(((Boolean) success).booleanValue(), (List) members);
        return kotlin.Unit.INSTANCE;
    }

    public final void handleMembers(boolean success, @org.jetbrains.annotations.Nullable List<User> members) {
        LogUtils.debug("query members " + success + ", list: " + members);
        // A successful query that returns a null list takes the error branch, just like a failure.
        if (success && members != null) {
            CallListener callListener = WRManager.INSTANCE.getCallListener$facent_release();
            if (callListener != null) {
                Iterable filtered = callListener.onCallFilter(members);
                // If the listener's filter returns null, nothing is created and no error is
                // reported.
                if (filtered != null) {
                    ArrayList toExecute = new ArrayList();
                    // Example: members A, B and C, a filter returning A and B, and B already
                    // available leave toExecute holding only A.
                    for (Object element : filtered) {
                        User it = (User) element;
                        // skip users that already have a connection
                        if (!WRManager.INSTANCE.getRoomWrapper().getMemberStore().isUserAvailable(it.getUserId())) {
                            toExecute.add(element);
                        }
                    }

                    ExecutorService executorService = WRManager.INSTANCE.getExecutorService$facent_release();
                    // Without an executor, the filtered list is built but not dispatched.
                    if (executorService != null) {
                        executorService.execute(new CreateConnectionsTask(toExecute));
                    }
                }
            }
        } else {
            CallListener callListener = WRManager.INSTANCE.getCallListener$facent_release();
            if (callListener != null) {
                callListener.onCallError("query room members failed");
            }
        }

    }

    public QueryMembersHandler() {
        super(2);
    }
}

/*
 * Result posted on the EventBus when an estimate lookup ends. It carries the estimates on success
 * or the cause on failure. Each constructor fills exactly one of the three fields and leaves the
 * other two null.
 */
package com.nortebex.android.uber.api.models;

import com.nortebex.android.events.Result;

import java.util.List;

import retrofit.RetrofitError;

public class RetrievedEstimatesEvent extends Result {

    private List<UberEstimate> estimates;

    private RetrofitError error;

    private Exception exception;

    /**
     * super(true) marks the event as a success. The list may be empty when no product had both a
     * price and a time.
     */
    public RetrievedEstimatesEvent(List<UberEstimate> estimates) {
        super(true);
        this.estimates = estimates;
    }

    /**
     * Chosen over the Exception overload for a RetrofitError argument because it is the more
     * specific type.
     */
    public RetrievedEstimatesEvent(RetrofitError error) {
        super(false);
        this.error = error;
    }

    public RetrievedEstimatesEvent(Exception exception) {
        super(false);
        this.exception = exception;
    }

    public List<UberEstimate> getEstimates() {
        return estimates;
    }

    public RetrofitError getError() {
        return error;
    }

    public Exception getException() {
        return exception;
    }

}
